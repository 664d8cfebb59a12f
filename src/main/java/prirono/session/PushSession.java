package prirono.session;

import prirono.AttemptBase;
import prirono.EssentialChildIface;
import prirono.client.ProtocolConstants;
import prirono.client.NodeConsumer;
import prirono.util.xml.XmlNode;

/**
 * A session that connects to the streaming system and pushes a stream
 * to it.
 * 
 */

public final class PushSession extends AttemptBase implements NodeConsumer, ProtocolConstants {

  private PushSession2 parent;

  /**
   * Construct a session object that can push the stream.
   * 
   * @param parent The protocolsession of this session
   */
  public PushSession(PushSession2 parent) {
    super(parent.context);
    this.parent = parent;
  }

  /**
   * Sends the open message of the push session.
   */
  protected void onStart() {
    // Claims all session input until shutdown so the isopen reply reaches this session.
    onShutdown(parent.setReceiver(this, true));

    XmlNode openMessage = new XmlNode("e");
    openMessage.setAttribute("cmd", "open");
    openMessage.setAttribute("type", "push");
    openMessage.setAttribute("unexpandedoctolink", parent.octoLink);
    openMessage.setAttribute("url", parent.sourceUrl);
    XmlNode ingestOptions = new XmlNode("ingest");
    // The ingest child is always sent, empty when there are no ingest options.
    if ((parent.ingestOptions != null) && (!parent.ingestOptions.isEmpty())) {
      ingestOptions.addChild(parent.ingestOptions);
    }
    openMessage.addChild(ingestOptions);
    if (parent.ppsw != null && parent.ppsw.length() != 0) {
      openMessage.setAttribute("ppsw", parent.ppsw);
    }
    // The same localput value is sent under two attribute names.
    if (parent.localPut != null) {
      openMessage.setAttribute("localput", parent.localPut);
      openMessage.setAttribute("pm.embed", parent.localPut);
    }
    // Runs now without a scheduler; otherwise the pending task is tied to this session's lifetime.
    EssentialChildIface pending = parent.runOrSchedule(new PushOpenTask(this, openMessage));
    if (pending != null)
      addChild(pending);
  }

  /**
   * The receiver we set is never changed because only one XML message is
   * received in this session.
   */
  public void accept(XmlNode xml)
  {
    if (isDone())
      return;
    String command = xml.getOrDefault("cmd", "");
    if (command.equals("isopen")) {
      StreamSystem.log("Push session is open.", 15, parent.logTag);
      complete(40001);
      return;
    }
    if (parent.handleStatusUpdate(xml))
      return;
    StreamSystem.log("Got cmd " + command + " while waiting for isopen", 15, parent.logTag);
  }

  static PushSession2 getParent(PushSession pushSession) {
    return pushSession.parent;
  }
}
