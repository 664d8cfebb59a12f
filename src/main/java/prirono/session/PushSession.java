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
   * True once the isopen reply has arrived.
   */
  public boolean isOpen() { return isSucceeded(); }

  /**
   * Ready to push: the open handshake has completed.
   */
  public boolean isReady() { return isOpen(); }

  /**
   * The task runs when this session ends, whether isopen arrived or not.
   */
  public void setErrorCheck(PlayErrorCheckTask checkTask) { onShutdown(checkTask); }

  /**
   * Sends the open message of the push session.
   */
  protected void onStart() {
    // Claims all session input until shutdown so the isopen reply reaches this session.
    onShutdown(parent.setReceiver(this, true));

    XmlNode openMessage = new XmlNode("e");
    openMessage.setAttribute("cmd", "open");
    openMessage.setAttribute("type", "push");
    openMessage.setAttribute("unexpandedoctolink", parent.sessionName);
    openMessage.setAttribute("url", parent.pushUrl);
    XmlNode ingestOptions = new XmlNode("ingest");
    // The ingest child is always sent, empty when there are no ingest options.
    if ((parent.options != null) && (!parent.options.isEmpty())) {
      ingestOptions.addChild(new XmlNode("ingest").putAttributes(parent.options));
    }
    openMessage.addChild(ingestOptions);
    if (parent.pushToken != null && parent.pushToken.length() != 0) {
      openMessage.setAttribute("ppsw", parent.pushToken);
    }
    // The same localput value is sent under two attribute names.
    if (parent.ingestId != null) {
      openMessage.setAttribute("localput", parent.ingestId);
      openMessage.setAttribute("pm.embed", parent.ingestId);
    }
    // Runs now without a scheduler; otherwise the pending task is tied to this session's lifetime.
    EssentialChildIface pending = parent.runOrSchedule(new PushXmlTask(this, openMessage));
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
