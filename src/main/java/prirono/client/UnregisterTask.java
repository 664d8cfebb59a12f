/*
 * Done action of a ConnectSession: it removes the session id from the manager's map, so later
 * packets with that id are treated as unknown.
 */
package prirono.client;

public class UnregisterTask implements Runnable {
  final ConnectSession connect;
  private final SessionManager exchange;
  private final String sessionId;

  UnregisterTask(final ConnectSession connect, final SessionManager exchange, final String sessionId) {
    this.connect = connect;
    this.exchange = exchange;
    this.sessionId = sessionId;
  }

  @Override
  public void run() {
    exchange.unregister(sessionId);
  }
}
