/*
 * Probes a protocol session for its status and writes the answer into a status set. On start it
 * joins the parent's ordinary handlers and sends a probestatus request, optionally asking the
 * other side to turn its logging off; the first status reply ends the attempt.
 * ProtocolSession.reportStatus also uses the static helpers to recognise and report a status reply
 * attached to a problem.
 */
package prirono.session;

import prirono.AttemptBase;
import prirono.client.ProtocolConstants;
import prirono.client.StatusSet;
import prirono.client.NodeConsumer;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * A session that probes for status on a ProtocolSession.
 *
 */
public final class StatusProbeSession extends AttemptBase implements NodeConsumer, ProtocolConstants {

  /** Session object to communicate with. */
  private ProtocolSession parent;

  /**
   * Constructs a status probe session for the given parent.
   *
   * @param parent  The session to communicate with.
   */
  public StatusProbeSession(ProtocolSession parent, StatusSet reporter, boolean logEnabled, String description) {
    super(parent.context);
    this.parent = parent;
    this.reporter = reporter;
    this.logEnabled = logEnabled;
    this.description = description;
  }

  /**
   * Only a parent that is a PushSession2 can match, so for any other parent every reply is ignored
   * here.
   */
  public static boolean isStatusMessage(ProtocolSession parent, XmlNodeView xml) {
    return xml.getOrDefault("cmd", "").equals("status") && parent instanceof PushSession2;
  }

  protected void onStart() {
    XmlNode statusProbeRequest = new XmlNode("e");
    // Not claiming all input lets the parent's other handlers keep working, and the release task
    // is registered to run at shutdown.
    onShutdown(parent.setReceiver(this, false));
    statusProbeRequest.setAttribute("cmd", "probestatus");
    if (!logEnabled) {
      statusProbeRequest.setAttribute("logsua", "false");
      statusProbeRequest.setAttribute("logpm", "false");
    }
    parent.sendToTransport(statusProbeRequest);
  }

  public void accept(XmlNode xml) {
    if (isDone())
      return;
    if (!isStatusMessage(parent, xml))
      return;
    try {
      reportStatus(parent, xml, reporter);
      // Marks the node so that ProtocolSession.accept stops offering it to later handlers.
      xml.setAttribute("hasBeenHandled", "true");
      complete(40001);
    } catch (ContextException ce) {
      reporter.putStatus(description, "Internal probe parse error occurred. ", 0, ce.toString());
      complete(40099);
    }
  }
  public static void reportStatus(ProtocolSession session, XmlNodeView xml,
                                             StatusSet reporter) throws ContextException {
    if (StatusSet.hasStatuses(xml)) {
      reporter.merge(new StatusSet(xml));
    }
    if (session instanceof PushSession2) { //session is pushing
      String description;
      String extraDebug = null;
      int lvl = Integer.MAX_VALUE;
      // Example: a session started 8000 ms before now gets level 2 and one started 12000 ms before
      // gets 0; with no start time the level stays Integer.MAX_VALUE unless a later step changes
      // it.
      if (session.getStartTime() != -1L) {
        //good or stale ?
        lvl = session.context.now() - session.getStartTime() <= 10000L ? 2 : 0;
      }

      String userDescription = xml.getOrDefault("userdescription", null);
      if (userDescription == null) {
        description = "No description available. ";
        lvl = 0;
        extraDebug = "No userdescription in xml probe reply. ";
      }
      else {
        description = userDescription;
        // Level 4 is set only when all three of Src:Ok, Push:Ok and Backend:Ok appear; otherwise
        // the age-based level stays.
        if(!(userDescription.indexOf("Src:Ok") == -1 ||
             userDescription.indexOf("Push:Ok") == -1 ||
             userDescription.indexOf("Backend:Ok") == -1)) {
          lvl = 4;
        }
      }
      reporter.putStatus("Pushing", description, lvl, extraDebug);
    }
  }

  private final StatusSet reporter;
  private final boolean logEnabled;
  private final String description;
}
