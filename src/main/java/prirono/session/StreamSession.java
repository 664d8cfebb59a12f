package prirono.session;

import prirono.AttemptBase;
import prirono.client.XmlChannel;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

/** A stream session of the StreamSystem, kept alive over a pull session.
 */
public abstract class StreamSession  extends AttemptBase {
	protected ProgressListener progressListener;
	protected ProblemListener problemListener;
	private ProtocolSession pullSession;
	private boolean pendingProgress=false;
	/**
	 * Shared by all sessions and not synchronized; ids are "1", "2", ... in order of construction.
	 */
	static private int sessionCounter=0;
	private final Runnable retryTask=new SessionRetryTask(this);
	private long lastInitMillis = 0;
	
	/**
	 * Returns the id for the next session.
	 * 
	 * @return The next sequence Id to use.
	 */
	protected static String nextSessionId() {
		return ""+(++sessionCounter);
	}
	
	protected final StreamSystem system;
	protected final String id;
	protected final String sessionName;
	private final StreamSuperClass superClass;
	protected final String fullId;
	
	protected abstract void attachSession(XmlChannel session);
	protected abstract ProtocolSession getPullSession();
	private final prirono.IntSink sessionListener=new SessionStateListener(this);

	/** Hooks up a new pull session and attaches it. */
	protected final void attachPullSession(ProtocolSession tmp){
		StreamSystem.log("Setting new sockec connection. And making new PullSession. ",15,logTag);
		final ProtocolSession ps=tmp;
		ps.statusListener=sessionListener;
		StreamSystem.log("Getting new pull session ... ",15,logTag);
		ps.setScheduler(system.getConnectionPool());
		addChild(ps);
		ps.addCallback(new SessionClosedTask(this,ps));
	} 	
	
	/** Protects against concurrency. try to avoid calling directly.**/
	protected final void makeNewSession(){
		// Returns at once when closed, not started or the pull session is still open.
		if (!needsNewSession()) return;
		StreamSystem.log("Making new session.",15,logTag);
		superClass.setStatus((byte) 1);
		prirono.client.problem.Problem p=prirono.client.problem.Problem.fromHolder(getPullSession());
		// Gives up when there is no problem or the problem is a connect failure.
		if (p==null||p.hasItem("connect")) return;
		pullSession=getPullSession();
		attachSession(system.createSession(sessionName));
  }
	
	/** try to avoid directly calling this one. **/	
	protected final void retryNewSession(){
		if (!needsNewSession()) return;
		superClass.setStatus((byte) 1);
		// Limits new sessions to one per 10 seconds: e.g. 4000 ms after the last one, the retry is
		// scheduled in 6000 ms.
		long now = System.currentTimeMillis();
		long offset=now-lastInitMillis;
		if (offset>=10000L) {
			StreamSystem.log("Making new session now since it is more than 10 secs since we last internally initialized.",15,logTag);
			// Updated before makeNewSession, so the 10 second window counts even if that call
			// returns early.
			lastInitMillis=now;
			makeNewSession();
		} else {
			// if not schedule it...
			StreamSystem.log("Making new session in a "+(10000L-offset)+" millis, since it is only "+(offset)+" millis since we last internally initialized.",15,logTag);
			component.scheduleAfter(10000L-offset, retryTask);
		}
  }

	/** checks if we are closed and if not if the pull session is open. if not started, starts it.*/
	private boolean needsNewSession(){
		if (isClosed()) return false;
		// Starting here has the session started instead of replaced, so false is returned.
		if (!isStarted()) {
			start();
			return false;			
		}
		// A new session is needed only when the old pull session is no longer open and a factory
		// exists.
		return getPullSession()!=null&&!getPullSession().isOpen()&&system.hasSessionFactory();
  }

	private void fireProgress(int progress) {
	  if (progressListener!=null) progressListener.gotProgress(progress);	  
  }

	protected StreamSession(String name,StreamSystem system,StreamSuperClass superClass) {
		super(system.component);
		this.system=system;
  	this.id=nextSessionId();
  	this.sessionName=name;
  	this.superClass=superClass;
  	this.fullId=system.hexId+"-"+id;
  	this.logTag="stmp-"+id;
  	addCallback(new StateChangeTask(this));
	}
	
	/** subclass should call this for log statements. **/	
	protected final void log(String message,int level,String tag) {
		StreamSystem.log(message,level,tag);
	}

	@Override
	protected final void onStart() {
		// startSession may return null with no factory; openSessions attaches the session later.
		superClass.setStatus((byte) 1);
		XmlChannel o=system.startSession(this);
		if (o!=null) attachSession(o);
  }
	
	static StreamSuperClass getSuperClass(StreamSession streamSession) {
	  return streamSession.superClass;
  }
	
	public final void reportProblem(prirono.client.problem.Problem problem){
		if (problemListener!=null) problemListener.gotProblem(new Problem(problem));
	}
	
	public final String logTag;

	static void setPendingProgress(StreamSession streamSession, boolean b) { streamSession.pendingProgress=b; }

	/**
	 * Sends progress 1000 once when any non-1000 status was seen since the last 1000.
	 */
	protected void reportPendingProgress() {
		if (pendingProgress){
			pendingProgress=false;
			fireProgress(1000);
		}
  }

	static void fireProgress(StreamSession streamSession, int progress) {
	  streamSession.fireProgress(progress);
  }

	static boolean needsNewSessionOf(StreamSession streamSession) {
	  return streamSession.needsNewSession();
  }

}
