/*
 * Connector whose connect requests are not carried out directly. Each call wraps the host and port
 * in a PullStartTask and hands it to the owner's context through scheduleMT, so connecting happens
 * later on that scheduler.
 */
package prirono.session;

import prirono.osa2.listeners.Connector;

public class SessionConnector implements Connector {
  
  final PrironoConnection owner; 
  
  SessionConnector(PrironoConnection tmp) {
                                owner = tmp; connected = false;}
  
  /**
   * The connected flag starts false and changes only through this setter.
   */
  static void setConnected(SessionConnector connector, boolean connected) { connector.connected = connected; }
  
  public void connect(final String host, final int port) {
    Runnable reconnectTask = new PullStartTask(this, host, port);    
    owner.context.scheduleMT(reconnectTask);
  }
  
  static PrironoConnection getOwner(SessionConnector connector) { return connector.owner; }
  
  static boolean isConnected(SessionConnector connector) { return connector.connected; }
  
  /** Records if we are connected. */  
  private boolean connected;
}
