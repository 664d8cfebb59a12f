/*
 * Protocol session for pushing a stream. The constructor stores the target URL, token and options
 * and adds a PushSession pipe as a sub-session; onStart attaches an error check to the pipe and
 * starts it. The session counts as authorized when it is running and the pipe is ready.
 * playOrRecreate reports status first, then either rebuilds at once through the fullPlayer
 * runnable or runs a status probe before doing so. An "ingest" command from the server stores the
 * attributes of its ingest child.
 */
package prirono.session;

import prirono.ActivePlayer;
import prirono.Keyed;
import prirono.SyncTsComponent;
import prirono.client.NodeConsumer;
import prirono.client.StatusSet;
import prirono.client.XmlChannel;
import prirono.client.problem.Problem;
import prirono.collections.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PushSession2 extends ProtocolSession implements NodeConsumer {
	private ActivePlayer activePlayer;
	private MapCollection pendingCollection = null;
	private Runnable onReady = null;
	public final String sessionName;
	public final String pushUrl;
	public final String pushToken;
	public final MapCollection options;
	public String ingestId;
	private final PushSession pushPipe;

	public void playOrRecreate( StatusSet statusSet, boolean runActivePlayer, String status, Runnable fullPlayer ){
		Problem problem = this.reportStatus( statusSet, status );
		
		// A problem carrying all three items (backend, pmembed and changes) skips probing: the
		// status is marked and fullPlayer runs immediately. A null problem goes on to the checks
		// below.
		if (problem != null && problem.hasItem("backend") && problem.hasItem("pmembed") && problem.hasItem("changes") ){
			statusSet.putStatus( status, "Preparing to synchronize streams according to configured mbrid.", 2, "Recreating session in different PM because of mbrid. problem: " + problem.toString() );
			fullPlayer.run();
			return;
		}
		
		// When authorized, a probe sub-session checks the status first and fullPlayer runs as its
		// completion; any active player is cancelled before the probe starts. When not authorized,
		// fullPlayer runs directly.
		if (this.isAuthorized()){
			StatusProbeSession probeSession = new StatusProbeSession( this, statusSet, runActivePlayer, status);
			this.addSubSession( probeSession );
			probeSession.setCompletion( new RunWrapperTask(this, fullPlayer ));
			
			if (this.activePlayer != null && this.activePlayer.isActive()){
				this.activePlayer.cancel();
			}
			probeSession.start();
						
		}else{
			fullPlayer.run();
		}		
	}

	static boolean applyKeyed(PushSession2 session, Keyed stream){
		return session.fail(stream);
	}
	
	public PushSession2(SyncTsComponent system, XmlChannel channel, String sessionName, MapCollection streamName, String url, String auth, MapCollection options){
		super(sessionName, system, channel, "push");
		
		// buildUrl combines the session name with the stream name map.
		this.sessionName = buildUrl(sessionName, streamName);
		this.pushUrl = url;
		this.pushToken = auth;
		this.options = options;
		this.ingestId = null;
		this.pushPipe = new PushSession( this );
		this.addSubSession( pushPipe );	
	}
	
	@Override
	protected void onStart(){
		StreamSystem.log( "Starting push session", 15, logTag );
		pushPipe.setErrorCheck( new PlayErrorCheckTask( this ));
		pushPipe.start();		
	}
		
	private void setCollection( MapCollection coll ){
		pendingCollection = coll;
		
		if (onReady != null)
			onReady.run();
	}

	
	@Override
	protected void handleUnhandled( XmlNode node ){
		if (node.getOrDefault("cmd", "").equals("ingest")){
			XmlNodeView ingest = node.findChildNamed( "ingest", (XmlNodeView) null );
			
			// Only an ingest command that contains an ingest child updates the collection; other
			// commands are ignored.
			if (ingest != null)
				setCollection( ingest.getAttributes());
		}		
	}
		
	
	static boolean delegateEvent(PushSession2 session, int error, Object msg){
		return session.reportError( error, msg );
	}
	
	@Override
	public boolean isAuthorized() {		
		return this.isRunning() && pushPipe.isReady();
	}

	static PushSession getPushPipe(PushSession2 psuh) {
		return psuh.pushPipe;
	}


	@Override
	public String toString(){
		return "PushSes(" + this.sessionName + ") ";
	}

}
