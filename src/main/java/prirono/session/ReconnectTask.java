/*
 * Deferred reconnect for a connection that was waiting: it clears the connection's pending-task
 * slot, leaves the waiting state, then connects again to the host and port captured at
 * construction.
 */
package prirono.session;

public class ReconnectTask implements Runnable {
  
  final PrironoConnection owner; 
  
  ReconnectTask(PrironoConnection tmp, String host, int port) {
                                owner = tmp; this.host = host; this.port = port; }
  
  public void run() {                      
    PrironoConnection.clearPendingTask(owner);
    
    StreamSystem.log("Re-connecting to the same addrees and port after wait.",
                     15, "scon");
    PrironoConnection.setWaiting(owner, false);
    PrironoConnection.connect(owner, host, port);  
  }
  
  /** Remembered data for reconnecting later. */  
  private final String host;
  private final int port;
}
