/*
 * Coordinates a streaming system: open() starts a launcher connection, setSessionFactory()
 * supplies the factory, and openSessions() acts only once both have happened, notifying the system
 * listener and attaching a fresh channel to every registered stream session. Stream sessions
 * register through startSession(), which adds them to the session set and as children. It returns
 * a channel at once if a factory already exists; otherwise the session waits for openSessions().
 * It also keeps a list of player descriptions, sends prepare-only HTTP requests over separate
 * connections and forwards problems to an optional listener.
 */
package prirono.session;

import prirono.IpAddress;
import prirono.AttemptBase;
import prirono.Channel2;
import prirono.ConnectingStream;
import prirono.Encodable;
import prirono.HttpRequestHeader;
import prirono.Log2;
import prirono.OctoURL;
import prirono.Connector;
import prirono.SyncTsComponent;
import prirono.Url;
import prirono.client.XmlChannel;
import prirono.client.SessionFactory;
import prirono.client.problem.StandardProblems;
import prirono.collections.util.MapCollection;
import prirono.collections.util.RingList;
import prirono.collections.util.HashArraySet;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.ContextException;
import prirono.util.DataUtil;
import prirono.util.OctoBuffer;
import prirono.util.ThrottledExecutor;

/** Owns the session factory, the launcher socket and the stream sessions, and opens the sessions once both are available.
 */
public final class StreamSystem extends AttemptBase {
	/**
	 * Null when the constructor gets a task count of one or less; otherwise a throttled executor
	 * for that many tasks, which StreamSession.attachPullSession gives to each pull session as its
	 * scheduler.
	 */
	private final ThrottledExecutor connectionPool;
	protected ProblemListener problemListener;
	protected ProgressListener progressListener;
	protected PrironoSystemListener systemListener;
	private SessionFactory sessionFactory; // If the OSA user provides a SessionFactory that will be here.
	private PrironoConnection launchedSocket; // The socket opened by open().
	/**
	 * Passed to the system listener's onConnect when openSessions runs.
	 */
	private String sessionKey;

	/**
	 * Each addPlayer call adds a new entry; nothing here checks for an existing key.
	 */
	private final RingList players = new RingList();
	protected void addPlayer(String key,String userAgent,String dataType,String dataval,boolean reportBuffering, boolean reportDropped) {
		log("User adding player "+userAgent+", id: "+key+", version: "+dataType,15,logTag);
		PlayerInfo pi = new PlayerInfo(key,userAgent,dataType,dataval,reportBuffering,reportDropped);
		players.add(pi);
	}
	
	/**
	 * Registers the session, adds a DisconnectTask callback to it and returns a factory channel,
	 * or null when no factory is set yet. StreamSession.onStart attaches only a non-null result,
	 * and openSessions attaches the rest later.
	 */
	protected XmlChannel startSession(StreamSession streamSession) {
		sessions.add(streamSession);
		addChild(streamSession);
		streamSession.addCallback(new DisconnectTask(this,streamSession));
		return createSession(streamSession.sessionName);	
	}
	
	/**
	 * Copies the current entries into an array sized to the list at call time.
	 */
	protected PlayerInfo[] getPlayers() {
		PlayerInfo[] ret=new PlayerInfo[players.size()];
		players.keys(ret);
		return ret;
		
	}

	static HashArraySet getSessions(StreamSystem streamSystem) {
		return streamSystem.sessions;
	}

	private String extraName = null;
	/**
	 * Set by open() with a non-null launcher and never reset here; openSessions does nothing while
	 * it is false.
	 */
	private boolean openRequested=false;
	/**
	 * Sessions registered by startSession; openSessions walks a snapshot of its keys.
	 */
	private HashArraySet sessions =new HashArraySet(4);
		
	protected final String hexId;
	private final String logTag;

  public StreamSystem(SyncTsComponent component,int tasks) {
    super(component);
    if (tasks>1){
    	connectionPool=new ThrottledExecutor(component,tasks);    	    	
    } else 
    	connectionPool = null;
    // Random hex id of up to 8 chars.
    hexId=Long.toHexString( (long) (268435456d+ DataUtil.RANDOM.nextDouble()*-268435457)).toUpperCase();
    // Built from hexId, which maps nextDouble in [0,1) to (-1, 268435456] and truncates, giving 0
    // to 268435456 in uppercase hex. For example, 0.5 gives 134217727.5, which truncates to
    // 134217727, or 7FFFFFF.
    logTag="os-"+hexId;
  }
  
  /** Opens a socket with the given launcher, unless an active one is already there. */  
  public void open(PrironoLauncher launcher ) {
  	// A null launcher is recorded as a shutdown problem and reported to the listener, and
  	// openRequested stays false.
  	if (launcher==null) {
    	log("Open socket called with null argument",15,logTag);
    	reportProblem(StandardProblems.interruptedError("Wrong open method called on PrironoSystem"), true);
    	return;
    } 
  	openRequested=true; // Save this, so sessions can be opened when the session factory arrives.
  	// Only a socket that still reports itself active prevents reopening. An absent or inactive one
  	// is replaced by a new connection, which is added as a child, given this system's progress
  	// listener and started.
  	if (launchedSocket!=null&&launchedSocket.isActive()) {
  		// There is an active socket already.
  		log("Open socket called but we already had a connection, so we do nothing. ",15,logTag);
    } else {
    	log("Open socket called",15,logTag);  		
  		launchedSocket = new PrironoConnection( component,launcher,this );
    	addChild(launchedSocket);
    	final PrironoConnection current=launchedSocket;// don't want to mess with the class scope var
    	// The completion task is bound to this connection instance, so a later open() that
    	// overwrites the field does not change what it refers to.
    	launchedSocket.setListener(new SocketCompletedTask(this,current));
    	launchedSocket.progressListener=progressListener;
    	launchedSocket.start();			
    }
  }
  
  /**
   * Each message is prefixed with its tag and logged under the josa2 category.
   */
  public static void log(String msg,int importance,String tag) {
  	Log2.log(tag +": "+msg,importance,"josa2");
  }

	protected void prepareSocket(final String preAddress,final int prePort, final long prepareID,final String escapedFileRequest) {
		final IpAddress a; 
		final Encodable sd;
		final Url prepareUrl;
		// If the address, endpoint or path cannot be built, the failure is only logged and no
		// connection is attempted. For example, prepareID 42 with request a.mp4 gives path
		// /ms2/42/a.mp4 plus prepareonly=true.
		try {
			a = new IpAddress(preAddress);
			sd = new Encodable(a,prePort);
			prepareUrl = new Url("/ms2/"+prepareID+"/"+escapedFileRequest);
		} catch (ContextException e) {
			log("Could not construct prepare URL from provided arguments: "+e,15,"josa2");
			return;
		} 
		prepareUrl.setParam("prepareonly","true");
		final OctoURL ou = new OctoURL("HTTP",sd,prepareUrl); 
		final HttpRequestHeader ghh = new HttpRequestHeader();
		ghh.setPath(ou);
		final OctoBuffer buffer = ghh.toBuffer();
		// The request is serialized before connecting; PrepareSocketTask receives both the stream
		// and the buffer when the connection completes.
		final ConnectingStream connectingStream = new Connector(sd).connect(component);
		log("Prepare socket starting to connect to "+sd,15,"josa2");
		connectingStream.setOnComplete(new PrepareSocketTask(this,connectingStream,buffer));
	} 
	/** Sets the session factory and opens the sessions if open was requested.
	 */
	public void setSessionFactory(SessionFactory sessionFactory, String sessionKey) {
		log("Setting session factory. ",15,logTag);
		// Setting a factory again reruns openSessions, which attaches new channels to every
		// session again if open was requested.
		this.sessionFactory=sessionFactory;
		this.sessionKey=sessionKey;
		openSessions();
	}
	
  public boolean hasSessionFactory(){
	  return sessionFactory!=null;
  }
  
	protected XmlChannel createSession(String user){
		// Each channel is created for the given session name with an empty parameter map.
		return hasSessionFactory() ? sessionFactory.create(user,MapCollection.EMPTY) : null;
	}

	protected String getExtraName() {
		return extraName;
	}
	
/** Open all sessions. */
	public void openSessions() {
		// Both conditions must hold; setSessionFactory calls this, so a factory set before open()
		// leaves the sessions waiting for a later call.
		if (!openRequested) return;
		if (sessionFactory==null) return;
		log("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ",15,logTag);
		// ok now let us open all sessions.
		log(" - doing open.", 15,logTag);
		if (systemListener!=null) systemListener.onConnect(sessionKey);
		Object[] keys=sessions.keys();
		
		// Attaches a newly created channel to every registered session, including sessions that
		// already have one.
		for (int i = 0; i < keys.length; i++) {
			StreamSession streamSession= (StreamSession) keys[i];
			streamSession.attachSession(createSession(streamSession.sessionName));
    }
	}
    
  /**
   * A null problem matters only on shutdown, where a generic interrupted error is recorded in its
   * place. A real problem is recorded only on shutdown, but it is always passed to the listener,
   * wrapped in this package's Problem type.
   */
  protected void reportProblem(prirono.client.problem.Problem problem,boolean shutDown) {
  	if (problem == null) {
  		if (shutDown){
  			recordProblem(StandardProblems.interruptedError("No problem to shut down with."));
  		}
  	} else {
  		if (shutDown) recordProblem(problem);
  		if (problemListener!=null) problemListener.gotProblem(new Problem(problem));
  	}
	}

	/**
	 * Returns whatever addChild reports for the given channel.
	 */
	static boolean delegateStart(StreamSystem streamSystem, Channel2 streamSession) {
	  return streamSystem.addChild(streamSession);
  }

	public ThrottledExecutor getConnectionPool() {
		return connectionPool;
	}
	
	public static void logTo(Object object,String message,int level,String tag) {
		Log2.log(object,tag +": "+message,level,"josa2");
	}

	static String getLogTag(StreamSystem streamSystem) {
	  return streamSystem.logTag;
  };
}
