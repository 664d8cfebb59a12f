package prirono.session;

/**
 * Ends a wait period and relaunches the connection manager from scratch.
 */
public class RelaunchTask implements Runnable {
  
  final ConnectionManager owner; 
  
  RelaunchTask(ConnectionManager tmp) {
                                owner = tmp; }
  
  public void run() {          
    ConnectionManager.clearPendingTask(owner);
    
    StreamSystem.log("Re-launching after wait.",
                     15, "scon");
    // The waiting flag is cleared before launch so the launch is not treated as still waiting.
    ConnectionManager.setWaiting(owner, false);
    ConnectionManager.launch(owner);    
  }
  
}
