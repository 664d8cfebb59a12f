package prirono.session;

import prirono.AttemptBase;
import prirono.client.ProtocolConstants;
import prirono.client.problem.StandardProblems;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.ContextException;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Sends a timeinfo message and returns the parsed result as {@link TimeInfo} to
 * a listener.
 * 
 */
public final class TimeInfoProbeSession extends AttemptBase implements
    ProtocolConstants {

  /**
   * Matches its reply by transaction id and hands the parsed time info to the listener once.
   */
  private PlaySession parent;

  /** The pid this session relates to. */
  private String pid = null;

  /** The transaction id of the session. */
  private String transactionId;

  /** The listener that gets the timeinfo. */
  private TimeInfoListener listener;

  /** Whether to enable logging on the other side. */
  public boolean logEnabled = false;

  /**
   * The constructor.
   * 
   * @param parent the parent session;
   * @param transactionId the transaction id of the message
   * @param listener the listener who gets the timeinfo
   */
  public TimeInfoProbeSession(PlaySession parent, String transactionId,
      TimeInfoListener listener) {
    super(parent.component);
    this.parent = parent;
    this.transactionId = transactionId;
    this.listener = listener;
  }

  /**
   * @param xml The xml to parse
   * @return The parsed TimeInfo.
   * @throws ContextException
   */
  protected static TimeInfo parseTimeInfo(XmlNode xml) throws ContextException {
    long wallclock = XmlAttributeParser.getLongAttributeOrDefault(xml, "wallclock", -1L);
    // A VOD child selects on-demand time info; without one the message is read as live.
    XmlNodeView vod = xml.findChildNamed("VOD", (XmlNodeView) null);
    if (vod == null)
      return new TimeInfoLive(wallclock, xml);
    else
      return new TimeInfoOnDemand(wallclock, vod);
  }

  /**
   * Handle a timeinfo message from the server-side.
   * 
   * @param xml
   * @return true if the message is for me.
   */
  public boolean handleTimeInfo(XmlNode xml) {
    if (isDone())
      return false;
    if (!xml.getOrDefault("cmd", "").equals("timeinfo"))
      return false;
    if (!xml.getOrDefault("tid", "").equals(transactionId))
      return false;
    // Marked handled before parsing so a malformed reply is still not offered to other handlers.
    xml.setAttribute("hasBeenHandled", "true");
    TimeInfo info;
    try {
      info = parseTimeInfo(xml);
    } catch (ContextException ce) {
      // On a parse error the session fails and the listener is never called.
      fail(StandardProblems.protocolRejected("Could not parse timeinfo message: "
          + ce.getMessage()));
      complete(40099);
      return true;
    }
    parent.log("timeinfo: Got " + info, 15);
    // Completed before notifying so a listener that probes again sees this session as done.
    complete(40001);
    listener.gotTimeInfo(info);
    return true;
  }

  /**
   * Sets the pid; must be done before the session is started.
   * 
   * @param pid The pid for this stream.
   */
  protected void setPid(String pid) {
    this.pid = pid;
  }

  protected void onStart() {
    // Start fails without sending anything when setPid was not called.
    if (pid == null) {
      fail(StandardProblems
          .interruptedError("Pid of probetime must be set before calling start."));
      return;
    }

    XmlNode statusProbeRequest = new XmlNode("e");
    statusProbeRequest.setAttribute("cmd", "probetime");
    statusProbeRequest.setAttribute("tid", transactionId);
    statusProbeRequest.setAttribute("pid", pid);
    if (!logEnabled) {
      statusProbeRequest.setAttribute("logsua", "false");
      statusProbeRequest.setAttribute("logpm", "false");
    }

    parent.sendXml(statusProbeRequest);
  }

}
