/*
 * Base for sessions with two directions: nodes passed to accept go to the subclass's handleNode,
 * and nodes given to forward go on to the listener set through setListener. Both directions drop
 * nodes once the attempt is stopping. A ContextException from handleNode does not propagate; it
 * ends the attempt with a protocol-error problem.
 */
package prirono.client;

import prirono.AttemptBase;
import prirono.SyncTsComponent;
import prirono.client.problem.StandardProblems;
import prirono.collections.util.HashMap;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;

public abstract class AbstractSession extends AttemptBase implements XmlChannel {
  private NodeConsumer nodeSink;
  private final HashMap      actions   = new HashMap();

  public AbstractSession(final SyncTsComponent parent) {
    super(parent);
  }

  /**
   * Called for each node accepted while not stopping. Throwing ContextException makes accept fail
   * the session through reportError.
   */
  protected abstract void handleNode(XmlNode sn) throws ContextException;
  protected final void reportError(final ContextException e) {
    fail(StandardProblems.protocolError(e));
  }

  @Override
  public final void accept(final XmlNode sn) {
    if (isStopping()) return;
    final String cmd = sn.getOrDefault("cmd", sn.getName2());
    final NoOpTask handler = (NoOpTask) this.actions.get(cmd);
    try {
      handleNode(sn);
    } catch (final ContextException e) {
      reportError(e);
    }
  }

  public final void forward(final XmlNode sn) {
    if (isStopping()) return;
    // setListener must have been called before the first forward, otherwise nodeSink is still null
    // here.
    this.nodeSink.accept(sn);
  }

  @Override
  public final void setListener(final NodeConsumer sink) {
    this.nodeSink = sink;
  }
}
