/*
 * Installs a stream configuration listener on the manager's player when run, after logging the
 * call at level 15; the listener captured at construction is assigned straight to the player's
 * field and replaces any earlier one.
 */
package prirono.session;

import prirono.osa2.listeners.StreamConfigurationListener;

public class SetStreamConfigurationListenerTask implements Runnable {
  
  final StreamManager owner; 
  
  SetStreamConfigurationListenerTask(StreamManager tmp, StreamConfigurationListener info) {
                                                  owner = tmp; listener = info; }
  
  public void run() {          
    StreamManager.playerOf(owner).log("setStreamConfigurationListener called", 15, StreamManager.logTagOf(owner));
    StreamManager.playerOf(owner).streamConfigurationListener = this.listener;
  }
      
  /**
   * The new StreamConfigurationListener to register.
   */
  private final StreamConfigurationListener listener;
  
}
