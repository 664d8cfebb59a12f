/*
 * Stop action of a ConnectSession: it sends a close packet with the problem taken from the
 * session, but only if an open was sent. A session that never sent open sends no close. Removing
 * the id from the manager is left to the UnregisterTask that the session registers for when it is
 * done.
 */
package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

public class ConnectCloseTask implements Runnable {
  final ConnectSession connect;
  private final String sessionId;
  private final SessionManager exchange;

  ConnectCloseTask(final ConnectSession connect, final String sessionId, final SessionManager exchange) {
    this.connect = connect;
    this.sessionId = sessionId;
    this.exchange = exchange;
  }

  @Override
  public void run() {
    if (ConnectSession.isOpenSent(connect)) {
      final XmlNode closePacket = new XmlNode("e").setAttribute("id", "" + sessionId).setAttribute("cmd", "close");
      Problem.writeTo(closePacket, Problem.fromContext(connect, true));
      exchange.send(closePacket);
    }
  }
}
