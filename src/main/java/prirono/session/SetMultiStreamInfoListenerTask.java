/*
 * Installs a multi stream info listener on the manager's player when run, after logging the call
 * at level 15; the listener captured at construction is assigned straight to the player's field
 * and replaces any earlier one.
 */
package prirono.session;

import prirono.osa2.listeners.MultiStreamInfoListener;

public class SetMultiStreamInfoListenerTask implements Runnable {
  
  final StreamManager owner; 
  
  SetMultiStreamInfoListenerTask(StreamManager tmp, MultiStreamInfoListener multi) {
                                                  owner = tmp; listener = multi; }
  
  public void run() {          
    StreamManager.playerOf(owner).log("setMultiStreamInfoListener called", 15, StreamManager.logTagOf(owner));
    StreamManager.playerOf(owner).multiStreamInfoListener = this.listener;
  }
      
  /**
   * The new multi stream info listener to set.
   */
  private final MultiStreamInfoListener listener;
  
}
