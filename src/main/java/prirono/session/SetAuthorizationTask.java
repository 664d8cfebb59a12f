/*
 * Carries a user name and password to the manager's player: when run, it logs the call at level 15
 * under the manager's log tag, then passes both values to setAuthorization.
 */
package prirono.session;

public class SetAuthorizationTask implements Runnable {
  
  final StreamManager owner; 
  
  SetAuthorizationTask(StreamManager tmp, String username, final String password) {
                                                  owner = tmp; user = username; this.password = password; }
  
  public void run() {          
    StreamManager.playerOf(owner).log("setAuthorization called", 15, StreamManager.logTagOf(owner));
    StreamManager.playerOf(owner).setAuthorization(user, password);     
  }
  
  /** The user name to set. */
  private final String user;
  
  /** The password to set. */
  private final String password;
  
}
