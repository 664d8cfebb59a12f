/*
 * Installs a UMetaData listener on the manager's player when run, after logging at level 15; the
 * listener captured at construction is assigned straight to the player's field and replaces any
 * earlier one.
 */
package prirono.session;

import prirono.osa2.listeners.UMetaDataListener;

public class SetUMetaDataListenerTask implements Runnable {
  
  final StreamManager owner; 
  
  SetUMetaDataListenerTask(StreamManager tmp, UMetaDataListener info) {
                                                  owner = tmp; listener = info; }
  
  public void run() {          
    StreamManager.playerOf(owner).log("setUMetaDataListener called", 15, StreamManager.logTagOf(owner));
    StreamManager.playerOf(owner).uMetaDataListener = this.listener;
  }
      
  /**
   * The new UMetaDataListener to set.
   */
  private final UMetaDataListener listener;
  
}
