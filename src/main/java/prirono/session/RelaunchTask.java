/*
 * Deferred relaunch: it clears the connection's pending task and turns off its waiting flag before
 * calling launch again.
 */
package prirono.session;

public class RelaunchTask implements Runnable {
  
  final PrironoConnection owner; 
  
  RelaunchTask(PrironoConnection tmp) {
                                owner = tmp; }
  
  public void run() {          
    PrironoConnection.clearPendingTask(owner);
    
    StreamSystem.log("Re-launching after wait.",
                     15, "scon");
    PrironoConnection.setWaiting(owner, false);
    PrironoConnection.launch(owner);    
  }
  
}
