/*
 * Session opened from this side through SessionManager.create. User nodes go through handleNode,
 * which requires open to be the first non-status message, stamps type and id, and sends through
 * the manager. Peer packets come in through receive, which requires exactly one leading isopen
 * message and forwards the rest to the listener. Sending open takes a hold on the attempt. That
 * hold is released once, either when the peer's close arrives or when close() runs during
 * shutdown.
 */
package prirono.client;

import prirono.Assert;
import prirono.Log2;
import prirono.client.problem.Problem;
import prirono.client.problem.StandardProblems;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;

public final class ConnectSession extends AbstractSession implements Session {
  private SessionManager manager;
  private String         sessionId;
  private String         type;
  private boolean        openSent      = false;
  private boolean        closeReceived = false;
  private boolean        seenData      = false;

  public ConnectSession(final SessionManager manager, final String type, final String sessionId) {
    super(manager.getRequest());
    this.manager = manager;
    this.sessionId = sessionId;
    this.type = type;
    onStop(new ConnectCloseTask(this, sessionId, manager));
    onDone(new UnregisterTask(this, manager, sessionId));
  }

   @Override
   public void receive(final XmlNode packet) {
    if (this.closeReceived) {
       Log2.log("We received a packet from remote after a close", 10, "xmlcon");
       return;
     }
     final String cmd = packet.getOrDefault("cmd", (String) null);
     if ("close".equals(cmd)) {
       this.closeReceived = true;
       // When already stopping, the peer's close is not turned into a failure.
       if (!isStopping()) {
         fail(Problem.fromNode(packet, true));
       }
       // Releases the hold taken when open was sent; setting closeReceived first keeps close()
       // from releasing it again.
       if (this.openSent) release((Object) this);
     } else {
       if (cmd != null && !cmd.startsWith("status")) {
         // Null and status commands skip this check. A first data packet gives false == false and
         // fails, a first isopen gives true != false and passes, and a second isopen gives true ==
         // true and fails.
         if ("isopen".equals(cmd) == this.seenData) {
           fail(StandardProblems.streamError("We expect to receive an isopen message exacly once; we received unexpected message " + cmd + " from peer"));
           return;
         }
         this.seenData = true;
       }
       forward(packet);
     }
   }

  @Override
  public void close() {
    if (!isStopping()) {
      Assert.check(false, "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
    }
    // Balances the hold taken on open when the peer never closed; setting closeReceived also makes
    // receive drop a late close instead of releasing twice.
    if (this.openSent && !this.closeReceived) {
      this.closeReceived = true;
      release((Object) this);
    }
  }

  @Override
  protected void handleNode(final XmlNode sn) throws ContextException {
    final String cmd = sn.getOrDefault("cmd", (String) null);
    if ("close".equals(cmd)) throw new ContextException(sn, "User should not send close messages");
    final boolean open = "open".equals(cmd);
    // While openSent is false only open passes (true != false). After that, a second open gives
    // true == true and is rejected, as is any non-status message sent before open.
    if (cmd != null && !cmd.startsWith("status") && open == this.openSent) throw new ContextException(sn, "An open message must be sent as the first message only; we were about to send an unexpected " + cmd + " message to peer");
    if (open) {
      sn.setAttribute("type", this.type);
      this.openSent = true;
      // This hold is released in receive when the peer's close arrives, or in close().
      Assert.check(hold((Object) this), "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
    }
    // Every outgoing node carries the session id so the receiving side can route it by id, as
    // accept does in SessionManager.
    sn.setAttribute("id", "" + this.sessionId);
    this.manager.send(sn);

  }

  static boolean isOpenSent(final ConnectSession connect) {
    return connect.openSent;
  }

  @Override
  public String toString() {
    return this.sessionId;
  }
}
