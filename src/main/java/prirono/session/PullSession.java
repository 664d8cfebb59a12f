package prirono.session;

import prirono.AttemptBase;
import prirono.EssentialChildIface;
import prirono.client.ProtocolConstants;
import prirono.client.NodeConsumer;
import prirono.client.problem.StandardProblems;
import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MMapIterator;
import prirono.collections.util.MapCollection;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;

/**
 * A session that connects to the streaming system and pulls back
 * the stream. It requires protocol2 protocol.
 *
 */

public final class PullSession extends AttemptBase implements NodeConsumer, ProtocolConstants {

  private PullSession2 parent;

  private final String unexpandedLink;
  private final String variant;
  private final XmlNode extraLinkOptions;

  private String authId = null;

  /**
   * Construct a session object that opens the given link.
   *
   * @param parent  The protocolsession of this session
   * @param octoLink
   * @param variant
   * @param requestId
   */
  public PullSession(PullSession2 parent, String octoLink, String variant, String requestId) {
    super(parent.component);
    this.parent = parent;
    this.unexpandedLink = octoLink; 
    this.variant = variant;

    extraLinkOptions = new XmlNode("extralinkoptions");
    if (requestId != null)
        extraLinkOptions.setAttribute("statid", requestId);
  }

  /**
   * Each entry becomes an attribute of the extralinkoptions child; later keys overwrite earlier
   * ones with the same name.
   */
  public void addLinkOptions(MapCollection linkOptions) {
    if (linkOptions == null)
      return;
    IMapIterator iter = linkOptions.mapIterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      String value = (String) iter.value();
      extraLinkOptions.setAttribute(key, value);
    }
  }

  
  /**
   * Merged into the open message's attributes when the session starts, so they must be added
   * before start.
   */
  public void addExtraOptions(HashMap extraOptions) {
    if (extraOptions == null)
      return;

    this.extraOptions.putAll(extraOptions);
  }

  /**
   * Authorized only after completion with an authid received from isopen.
   */
  public boolean isAuthorized() {
    return isDone() && authId != null;
  }

  /**
   * True once the isopen reply has arrived.
   */
  public boolean isOpen() { return isOpenTime != -1L; }

  /**
   * True while the open message waits for its isopen reply.
   */
  public boolean isOpening() { return isStarted() && !isDone(); }

  /**
   * The task runs when this session ends, whether isopen arrived or not.
   */
  public void setCheckTask(PullCheckTask checkTask) { onShutdown(checkTask); }

  /**
   * Time the open message was sent, in system time base.
   * @return -1 if the open message has not been sent yet.
   * 
   */
  public long getStartTime() { return startTime; }
  
  /**
   * Sends the open message of the pull session.
   */
  protected void onStart() {
    StreamSystem.log("Pull session open message is taking all xml input for the session.", 15, parent.logTag);
    // Claims all xml for the session until shutdown, so only this session sees the isopen reply.
    onShutdown(parent.setReceiver(this, true));

    XmlNode openMessage = new XmlNode("e");
    openMessage.setAttribute("cmd", "open");
    openMessage.setAttribute("type", "pull");
    openMessage.setAttribute("protocol2", "true");
    openMessage.setAttribute("unexpandedoctolink", unexpandedLink);
    openMessage.setAttribute("externalplayer", "false");    
    if (variant != null)
      openMessage.setAttribute("variant", variant);

    if (playerRequested == true) 
        openMessage.setAttribute("playerreq", "true");
    // Extra options are applied after the fixed attributes and can override them.
    for (MMapIterator iter = extraOptions.iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      String value = (String) iter.value();
      openMessage.setAttribute(key, value);
    }
    
    String BUILD_INFO = "1508260@v330";
    String protocolBranch = "v330";
    // With a fixed branch of "v330" this block is skipped; for "head" the branch is taken from
    // after the '@' in the build info.
    if (protocolBranch == null || protocolBranch.equalsIgnoreCase("head"))
    {
        protocolBranch = null;
        if (BUILD_INFO != null) {
            String[] splitted = StringMisc.split(BUILD_INFO, '@', false);
            if (splitted.length == 2) {
                protocolBranch = splitted[1];
            }                
        }
    }
    String protocol  = protocolBranch == null ? "head" : protocolBranch;
    openMessage.setAttribute("osaversion", BUILD_INFO == null ? "head" : BUILD_INFO); 
    openMessage.setAttribute("protocolversion", protocol.toString());
    
    openMessage.addChild(extraLinkOptions);
    
    // Recorded before sending so getStartTime never reads -1 once the open is dispatched.
    this.startTime = System.currentTimeMillis();

    // Without a scheduler the open is sent at once and null is returned; otherwise the pending
    // task becomes a child so it ends with this session.
    EssentialChildIface pending = parent.runOrSchedule(new PullXmlTask(this, openMessage));
    if (pending != null)
      addChild(pending);
  }

  /**
   * The receiver we set is never changed because only one XML message is
   * received in this session.
   */
  public void accept(XmlNode xml)
  { 
    if (isDone()) {
      StreamSystem.log("(open) Got xml, but we are shut down." , 15, parent.logTag);  
      return;
    }
    String command = xml.getOrDefault("cmd", "");
    if (command.equals("isopen")) {
      StreamSystem.log("Pull session got isopen cmd.", 15, parent.logTag);
      this.isOpenTime = System.currentTimeMillis();
      
      // Stored even when protocol2 is missing, but getAuthId only exposes it once the session is
      // done.
      this.authId = xml.getOrDefault("authid", null);
      // The peer must confirm protocol2; anything else fails the session.
      if (xml.getOrDefault("protocol2", "false")
        .equalsIgnoreCase("true")) {
        complete(40001);
      } else
        fail(StandardProblems.protocolFailure("isopen had no protocol2=true attribute"));
      return;
    }
    // Status updates may arrive before isopen and are consumed here.
    if (parent.handleStatusUpdate(xml))
      return;
    
    StreamSystem.log(parent + "got cmd " + command + " while waiting for isopen" , 15, parent.logTag);  
  }

  private final HashMap extraOptions = new HashMap();
  
  public long getIsOpenTime() { return isOpenTime; }
  
  public void setPlayerRequested(boolean requested) { playerRequested = requested; }
  
  public String getAuthId() { return !isDone() ? null : authId; }

  static PullSession2 getParent(PullSession PullSession) { return PullSession.parent; }

  private boolean playerRequested = false;
  private long startTime = -1L;
  private long isOpenTime = -1L; 
}
