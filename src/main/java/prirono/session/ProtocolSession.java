/*
 * Base for xml protocol sessions running over an XmlChannel. The constructor normalises the stream
 * path and makes this object the channel's listener, so every incoming node enters accept. If a
 * claim-all receiver is set, accept gives the node to it alone; otherwise each registered handler
 * sees it until one marks it handled, and then it goes to status handling and finally the
 * subclass's handleUnhandled. Outgoing nodes pass through sendToTransport. Child sessions register
 * receivers with setReceiver and send through runOrSchedule. reportStatus and describeProblem turn
 * the session's state or its shutdown problem into status-set entries.
 */
package prirono.session;

import prirono.AttemptBase;
import prirono.EssentialChildIface;
import prirono.IntSink;
import prirono.SyncTsComponent;
import prirono.client.ProtocolConstants;
import prirono.client.StatusSet;
import prirono.client.XmlChannel;
import prirono.client.NodeConsumer;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemItem;
import prirono.client.problem.StandardProblems;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.RingList;
import prirono.util.ContextException;
import prirono.util.StringAppender;
import prirono.util.StringMisc;
import prirono.util.ThrottledExecutor;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/** A class that concrete xml protocols inherit */
public abstract class ProtocolSession extends AttemptBase implements NodeConsumer, ProtocolConstants, SessionHost {

    /**
     * When null, runOrSchedule runs actions inline in the caller's thread; set through
     * setScheduler.
     */
    private ThrottledExecutor scheduler;

    /**
     * Actions that flushPending runs once the session is authorized; the list is dropped when
     * flushed.
     */
    private RingList pendingActions;

    /**
     * Set from context.now() at the first flushPending call made while authorized, and -1 before
     * that; StatusProbeSession compares it with now to judge whether a pushing session is stale.
     */
    private long startTime = -1L;

    /**
     * Attributes that sendBaseParams puts on every node it sends.
     */
    final private HashMap baseParams = new HashMap();

    /** If set, this receiver gets all incoming xml instead of the registered handlers. */
    private NodeConsumer xmlHandler = null;

    protected final String streamPath;

    private final XmlChannel transport;

    /**
     * Receivers added by setReceiver without claimAll; accept offers each node to them in key
     * order.
     */
    private HashArraySet handlers;

    /** Where to log to */
    protected final String logTag;

    /** If not null, receives the permille values of status updates. */
    public IntSink statusListener = null;

    /**
     * Interprets xml events. Abstract methods will be provided to handle recognized commands.
     */
    public final void accept(XmlNode xmlNode) {
        StreamSystem.log("xml-protocol SUA -> OSA:\n" + xmlNode.toPrettyString(), 15, logTag);

        // Without a handler claiming all input, every registered handler is offered the xml
        // until one marks it as handled.
        if (xmlHandler == null)
        {      
            Object[] received = handlers.keys();
            for (int h = 0; h < received.length; h++) {
                ((NodeConsumer) received[h]).accept(xmlNode);
                    
                 // A handler claims a node by setting hasBeenHandled to true, in any case; later
                 // handlers and status handling are then skipped.
                 if (xmlNode.getOrDefault("hasBeenHandled", "").equalsIgnoreCase("true")) {
                        return;
                 }
            }
            // Nodes that no handler claimed go to status handling, and only non-status nodes reach
            // the subclass.
            if (!handleStatusUpdate(xmlNode))
                 handleUnhandled(xmlNode);
        } else
        {
         // A claim-all receiver gets the node alone: no registered handler, status update handling
         // or handleUnhandled sees it.
         xmlHandler.accept(xmlNode); // handle xml
        }
    }

    /**
     * To be called by subclasses. If there is a scheduler, the Runnable is submitted to the
     * scheduler, otherwise it is simply run in the callers thread.
     * 
     * @param action
     */
    protected final EssentialChildIface runOrSchedule(Runnable action) {
        // Returning null signals that the action has already run; PullSession and PushSession add
        // the result as a child only when it is non-null.
        if (scheduler == null) {
            action.run();
            return null;
        } else {
            return scheduler.submit(action);
        }
    }

    /**
     * Checks run in order and the first match wins; for example, a problem holding both changes
     * and notfound items yields the Applying changes text. A null problem gives a null
     * description.
     */
    private static String describeProblem(Problem problem, String streamPath) {
        String description;
        if (problem == null) {
            description = null;
        } else if (problem.hasItem("changes")) {
            description = "Applying changes (Error " + problem.errno + ")";
        } else if (problem.hasItem("notfound")) {
            // Uses the normalised path when it is known, otherwise a generic sentence.
            description = streamPath == null ? "Stream not found in Examplecast system. " 
                  : "Stream " + streamPath + " not found in Examplecast system.";
        } else if (problem.hasItem("link") && problem.hasItem("parseerr")
            && problem.hasItem("pushoptions")) {
          // Needs all three items; the problem's debug text takes precedence over the fixed
          // sentence.
          description = problem.getDebug() == null ? "Ingest option error. "
              : problem.getDebug();
        } else if (problem.hasItem("ingestoptions")) {
          // Example: when both onurl and unknown items are present, the two sentences are joined,
          // each followed by a period and a space.
          StringAppender sb = new StringAppender();
          boolean b = false;
          if (problem.hasItem("onurl")) {
            b = true;
            sb.appendText("Ingest options are not allowed on the source URL");
            ProblemItem item = problem.findItem("onurl");
            if (item != null) {
              sb.appendText(": ");
              sb.appendText(StringMisc.formatArray(item.args));
            }
            sb.appendText(". ");
          }
          if (problem.hasItem("unknown")) {
            b = true;
            sb.appendText("Unknown ingest options");
            ProblemItem item = problem.findItem("unknown");
            if (item != null) {
              sb.appendText(": ");
              sb.appendText(StringMisc.formatArray(item.args));
            }
            sb.appendText(". ");
          }
          if (!b) {
            // There was neither onurl nor unknown items.
            sb.appendText("Ingest option error");
          }
          description = sb.toString();
        } else {
          // Fallback for any other problem, showing only the error number.
          description = "Error " + problem.errno + ". ";
        }
        return description;
    }

    protected final void sendBaseParams(XmlNode xmlNode) {
        xmlNode.putAttributes(getBaseParams());
        sendToTransport(xmlNode);
    }

    /** 
     * Reports the status of this session to the reporter.
     * 
    * @param reporter The reporter to report the status to
    * @param description A description of the communicated thing
    * @return The problem the session was shut down with if it carried no description, null otherwise.
    */
    protected final Problem reportStatus(StatusSet reporter, String description)
    {
        // The session id is recorded first, whatever branch follows.
        reporter.setValue("session-id", getSessionId());
        String userDescription;
        String extraDebug = null;
        
        // Branches are checked in order: not started, done, not yet authorized, and open; they
        // mainly use levels 0, 2 and 4.
        if (!isStarted()) {
            int lvl = 0;
            userDescription = "Not started. ";
            extraDebug = "Session " + getSessionId() + " is not started. ";

            reporter.putStatus(description, userDescription, lvl, extraDebug);

        } else if (isDone()) {
            int lvl = 0;
            Problem problem = Problem.fromContext(this, false/* errorsOnly=false */);
            if (problem == null) {
                userDescription = "No description available. ";
                extraDebug = "Session " + getSessionId() + " is closed without a problem.";
                reporter.putStatus(description, userDescription, lvl, extraDebug);
            } else {
                XmlNodeView attached = problem.getAttached();
                // Only a status reply attached to the problem of a PushSession2 is reported
                // through the probe helper.
                if (attached != null && StatusProbeSession.isStatusMessage(this, attached)) {
                    try {
                        StatusProbeSession.reportStatus(this, attached, reporter);
                        // 'BCC Setup' is reported as ok as well.
                        if (description.equals("BCC Setup")) {
                            // For this description, an extra level 4 entry is written after the
                            // probe's entries.
                            reporter.putStatus(description, null, 4, null);      
                        }
                    } catch (ContextException e) {
                        extraDebug = "Internal probe parse error occurred. ";
                        // Parse failures are reported at level 0, with the exception text as the
                        // debug text.
                        reporter.putStatus(description, extraDebug, lvl, e.toString());
                    }
                } else {                    
                    if (!problem.hasItem("description")) {
                        // Only this branch returns the problem, so the caller can handle a
                        // shutdown that carried no readable description.
                        userDescription = describeProblem(problem, streamPath);
                        reporter.putStatus(description, userDescription, lvl, "Session is shut down without description in problem: " + problem.toString());
                        return problem;
                    } else {                                               
                        // Uses the first argument of the description item, or a fixed text when it
                        // has none.
                        userDescription = problem.findItem("description").argOrDefault(0, "No description available. ");
                        reporter.putStatus(description, userDescription, lvl, "Session shut down with: " + problem.toString());
                    }
                }
            }
        } else if (!isAuthorized()) {
            // Started, not done and not yet authorized: reported at level 2.
            userDescription = "Starting up. ";
            extraDebug = "Session " + getSessionId()
                    + " is waiting for isopen. ";
            reporter.putStatus(description, userDescription,
                    2, extraDebug);
        } else {
            reporter.putStatus(description, null, 4,
                    "Session " + getSessionId() + " is open. ");
        }
        // Every branch except the description-less problem returns null.
        return null;
    }
    
    /**
     * Handles a status update message received from the OSA.
     * 
     * @param xmlNode The xml we got
     * @return true iff it was a status message.
     */
    protected final boolean handleStatusUpdate(XmlNode xmlNode) {
        // A node without cmd reads as empty, so it is not treated as a status update.
        String command = xmlNode.getOrDefault("cmd", "");
        boolean wasStatus = false;
        // Returns true for any statusupdate, even with no listener or an unparsable permille, so
        // such nodes never reach handleUnhandled.
        if (command.equals("statusupdate")) {
            wasStatus = true;
            if(statusListener != null) {
                try {
                    int permille = XmlAttributeParser.parseInt(xmlNode.resolvePrefix("permille"));
                    statusListener.write(permille);
                } catch (ContextException ce) {
                    // A bad permille fails the whole session through reportErrorMessage.
                    reportErrorMessage("Could not get permille from statusupdate: " + xmlNode.toXmlString());
                }
            }
        }
        return wasStatus;
    }

    /**
     * Sets the receiver of messages back from the connected nodes.
     * @param xmlReceiver the receiver to invoke when messages appear
     * @param claimAll whether this receiver takes all input instead of the registered handlers
     * @return a task that releases the receiver again
     */
    protected final Runnable setReceiver(NodeConsumer xmlReceiver, boolean claimAll)
    {
        // Only one claim-all receiver is kept, so a second claimAll call replaces the first.
        if (claimAll) {
            StreamSystem.log("XmlReceiver is taking all input.",
                    15, logTag);
            xmlHandler = xmlReceiver;
        } else {
            handlers.add(xmlReceiver);
        }        
        // PullSession, PushSession and StatusProbeSession pass this task to onShutdown, so it runs
        // when they end.
        return new XmlReceiverReleaseTask(this, claimAll, xmlReceiver);
    }

    protected final String buildUrl(String basePart, MapCollection options) {
        String url;
        if(!basePart.toLowerCase().startsWith("prirono://")) {
          url = "prirono://";
        } else {
          url = "";
        }      
        url += basePart;
        if(options == null || options.isEmpty())
          return url;
        String opts = null;
        String sep = "?";
        if(basePart.indexOf("?") != -1) {
          // The first option starts with "&" unless the base already ends in "&" or "?".
          sep = (basePart.endsWith("&") || basePart.endsWith("?")) ? "" : "&";
        }
        // Keys and values are appended exactly as they are, with no encoding.
        for (IIterator iter = options.iterator(); iter.hasNext();) {
          String key = (String) iter.next();
          String value = (String) options.get(key);
          opts = (opts == null ? "" : opts)+sep+key+"="+value;
          sep = "&";
        }
        if(opts == null)
           return url;
        return url+opts;
    }
 
    protected abstract void handleUnhandled(XmlNode xmlNode);
    
    public abstract boolean isAuthorized();
    
    protected final void reportErrorMessage(String message) {
      // Fails this attempt with a protocol-rejected problem that carries the message.
      fail(StandardProblems.protocolRejected(message));
    }

    public String toString() { return transport.toString(); }

    /**
     * The transport's string form serves as the session id, the same value toString returns.
     */
    public final String getSessionId()
    { 
        return transport.toString();
    }
    
    static void setXmlHandler(ProtocolSession ProtocolSession, NodeConsumer xmlHandler) { ProtocolSession.xmlHandler = xmlHandler; }

    public ProtocolSession(String streamPath, SyncTsComponent parent, XmlChannel transport, String logTag) {
      super(parent);
      int len;
      if (streamPath.toLowerCase().startsWith("prirono://")) {
        len = "prirono://".length();
      } else {
        len = 0;
      }
      int qindex = streamPath.indexOf("?");
      if (len == 0 && qindex == -1) {
        this.streamPath = streamPath;
      } else if (qindex == -1) {
        this.streamPath = streamPath.substring(len);
      } else {
        this.streamPath = streamPath.substring(len, qindex);
      }
      this.transport = transport;
      attachResource(this.transport);
      // The handler set must exist before setListener, since from then on incoming nodes can reach
      // accept, which reads it.
      this.handlers = new HashArraySet(5);
      this.transport.setListener(this);
      this.logTag = logTag;
      onShutdown(new ShutdownCompletedTask(this));
    }
    
    protected final void sendToTransport(XmlNode xmlNode) {
        // Every outgoing node is logged at level 15 before delivery.
        StreamSystem.log("xml-protocol OSA -> SUA:\n" + xmlNode.toPrettyString(), 15, logTag);
        transport.accept(xmlNode);
    }

    /**
     * Flushes the pending actions if we are authorized.
     */
    protected final void flushPending() { 
        // Nothing runs, and startTime stays unset, until the subclass reports authorization.
        if (isAuthorized()) {
            if(startTime == -1)
                startTime = context.now();
            if (pendingActions == null || pendingActions.isEmpty())
                return;
            // The list is detached before running, so a flushPending reached from inside an action
            // finds nothing and cannot run an action twice.
            RingList tmp = pendingActions;
            pendingActions = null;
            for (int i = 0; i < tmp.size(); i++) {
                Runnable handler = (Runnable) tmp.get(i);
                handler.run();
            }
        }
    }

    static NodeConsumer getXmlHandler(ProtocolSession ProtocolSession) { return ProtocolSession.xmlHandler; }

    private MapCollection getBaseParams() { return baseParams; }
    
    public final long getStartTime() { return startTime; }
    
    static HashArraySet getHandlers(ProtocolSession ProtocolSession) { return ProtocolSession.handlers; }

    /**
     * Null makes runOrSchedule run actions inline.
     */
    public final void setScheduler(ThrottledExecutor tmp) { scheduler = tmp; }

}
