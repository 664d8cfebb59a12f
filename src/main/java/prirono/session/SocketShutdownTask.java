/*
 * Runs once the socket of a connect task's connection has finished shutting down. It first clears
 * the connection's pending task. If a listener is registered, it logs the socket's message and
 * shuts the listener down with a connect I/O problem, so the listener no longer counts as
 * connected. Finally it chooses between a quiet end and a reconnect.
 */
package prirono.session;

import prirono.StopReason;
import prirono.client.problem.StandardProblems;

public class SocketShutdownTask implements Runnable {
  
  final SocketConnectTask owner; 
  
  SocketShutdownTask(SocketConnectTask owner, String host, int port) { this.owner = owner; this.host = host; this.port = port; }
  
  public void run() {          
    PrironoConnection.clearPendingTask(SocketConnectTask.connectionOf(owner));
    
    StreamSystem.log("XmlExchangeSocket completed shutdown.",
                     15, "scon");
    
    if (PrironoConnection.getListener(SocketConnectTask.connectionOf(owner)) != null) {
      
      StreamSystem.log("socket reason: " + PrironoConnection.getConnection(SocketConnectTask.connectionOf(owner)).getMessage(),
                       15, "scon");
      
      /** Ensure that we record that we no longer have a connection. */  
      PrironoConnection.getListener(SocketConnectTask.connectionOf(owner)).shutdown(StopReason.of(StandardProblems.connectIoError("socket connection broke down.")));
    }
    
    // A silent connection only logs; any other shutdown schedules a reconnect to the host and port
    // remembered from construction.
    if (PrironoConnection.getConnection(SocketConnectTask.connectionOf(owner)).isSilent()) {
        StreamSystem.log("Socket shutdown ok.",
                15, "scon");
    } else
        /** The shutdown was not clean, so we attempt to reopen the connection. */
        PrironoConnection.scheduleReconnect(SocketConnectTask.connectionOf(owner), this.host, this.port);
  }
  
  /** Info for re-connecting. */  
  private final String host;
  private final int port;  
  
}
