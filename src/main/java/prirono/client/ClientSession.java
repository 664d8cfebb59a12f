/*
 * Session opened by the remote peer. SessionManager builds it around the channel its factory
 * returned and hands the peer's packets to that channel through receive. The channel's outgoing
 * nodes reach the manager through a ForwardingSink. Closing has two halves: a close packet from
 * the peer sets remoteClosed, while CloseTask, run on stop, sends our close and sets localClosed.
 * Whichever half comes second unregisters the session id from the manager.
 */
package prirono.client;

import prirono.AttemptBase;
import prirono.Keyed;
import prirono.Log2;
import prirono.client.problem.Problem;
import prirono.client.problem.StandardProblems;
import prirono.util.xml.XmlNode;

public final class ClientSession extends AttemptBase implements Session {
  private boolean            remoteClosed = false;
  private boolean            localClosed  = false;
  private final NodeConsumer forwarder    = new ForwardingSink(this);
  private XmlChannel  exchange;
  private String             sessionId;
  private SessionManager     manager;

  @Override
  public void receive(final XmlNode node) {
    if (this.remoteClosed) {
      Log2.log("We received a packet from remote after a was closed", 10, "xmlcon");
      return;
    }
    final String cmd = node.getOrDefault("cmd", (String) null);
    if ("close".equals(cmd)) {
      final Problem errorMessage = Problem.fromNode(node, false);
      // Problem.fromNode may give null, for instance for a close that carries no problem; the
      // default problem is used then.
      fail(errorMessage == null ? StandardProblems.defaultProblem : errorMessage);
      this.remoteClosed = true;
      // CloseTask has already sent our close, so both halves are done and the id can leave the
      // manager's map.
      if (this.localClosed) {
        this.manager.unregister(this.sessionId);
      }
    } else if ("open".equals(cmd)) {
      // The constructor already delivered the open packet to the channel, so any later open counts
      // as a stream error.
      fail(StandardProblems.streamError("Remote send a second open packet"));
    } else {
      this.exchange.accept(node);
    }
  }

  public ClientSession(final SessionManager manager, final String sessionId, final XmlChannel channel, final XmlNode open) {
    super(manager.getRequest());
    this.exchange = channel;
    // The listener is installed before the open packet is delivered, so nodes the channel emits
    // while handling that packet already have a route to the manager.
    channel.setListener(this.forwarder);
    this.sessionId = sessionId;
    this.manager = manager;
    addChild(channel);
    // Runs when the attempt stops and sends the close packet to the peer.
    onStop(new CloseTask(this, sessionId, manager));
    channel.accept(open);
  }

  static boolean isRemoteClosed(final ClientSession session) {
    return session.remoteClosed;
  }

  @Override
  public void close() {
  }

  static SessionManager getManager(final ClientSession session) {
    return session.manager;
  }

  static void setLocalClosed(final ClientSession session, final boolean closed) {
    session.localClosed = closed;
  }

  static String getSessionId(final ClientSession session) {
    return session.sessionId;
  }

  static boolean failWith(final ClientSession session, final Keyed problem) {
    return session.fail(problem);
  }
}
