/*
 * Stop action of a ClientSession: it sends a close packet carrying the session's problem to the
 * peer and marks the local half closed. If the peer has already closed, it also unregisters the
 * id. For id "m3" the packet is an e element with id="m3" and cmd="close", plus whatever
 * Problem.writeTo adds.
 */
package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

public class CloseTask implements Runnable {
  final ClientSession session;
  private final String sessionId;
  private final SessionManager exchange;

  @Override
  public void run() {
    final XmlNode closePacket = new XmlNode("e").setAttribute("id", "" + sessionId).setAttribute("cmd", "close");
    Problem.writeTo(closePacket, Problem.fromContext(this.session, !this.exchange.isStopping()));
    this.exchange.send(closePacket);
    ClientSession.setLocalClosed(this.session, true);
    if (ClientSession.isRemoteClosed(session)) {
      exchange.unregister(this.sessionId);
    }
  }

  CloseTask(final ClientSession session, final String sessionId, final SessionManager exchange) {
    this.session = session;
    this.sessionId = sessionId;
    this.exchange = exchange;
  }
}
