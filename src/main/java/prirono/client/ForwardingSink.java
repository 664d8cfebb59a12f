/*
 * Listener that a ClientSession installs on its channel. Nodes the channel emits are stamped with
 * the session id and sent through the session's manager. Close nodes are not sent; they fail the
 * session instead, since close packets are reserved to CloseTask.
 */
package prirono.client;

import prirono.client.problem.StandardProblems;
import prirono.util.xml.XmlNode;

public class ForwardingSink implements NodeConsumer {
  final ClientSession session;

  @Override
  public void accept(final XmlNode node) {
    final String cmd = node.getOrDefault("cmd", (String) null);
    if ("close".equals(cmd)) {
      ClientSession.failWith(this.session, StandardProblems.localFailure("User should not send a close node"));
      return;
    }
    node.setAttribute("id", "" + ClientSession.getSessionId(this.session));
    ClientSession.getManager(this.session).send(node);
  }

  ForwardingSink(final ClientSession session) {
    this.session = session;
  }
}
