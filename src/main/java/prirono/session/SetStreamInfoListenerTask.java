/*
 * Installs a stream info listener on the manager's player when run, after logging at level 15; the
 * listener captured at construction is assigned straight to the player's field and replaces any
 * earlier one.
 */
package prirono.session;

import prirono.osa2.listeners.StreamInfoListener;

public class SetStreamInfoListenerTask implements Runnable {
  
  final StreamManager owner; 
  
  SetStreamInfoListenerTask(StreamManager tmp, StreamInfoListener info) {
                                                  owner = tmp; listener = info; }
  
  public void run() {          
    StreamManager.playerOf(owner).log("setMultiStreamInfoListener called", 15, StreamManager.logTagOf(owner));
    StreamManager.playerOf(owner).streamInfoListener = this.listener;
  }
      
  /**
   * The new stream info listener to set.
   */
  private final StreamInfoListener listener;
  
}
