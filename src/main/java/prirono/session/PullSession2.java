/*
 * Drives a pull (playback) protocol session. It owns a PullSession sub-session that handles
 * opening and authorization, a PlayState controller for the player side, and a table of supported
 * player types keyed by player id. Server commands that the base class does not handle arrive in
 * handleUnhandled, which answers player-type and validation requests and forwards the rest to the
 * client listener. updatePlayState decides whether play starts. It runs again when auth info is
 * accepted, when a play session is set, and through replayState. Static package-level helpers let
 * task classes reach the private state.
 */
package prirono.session;

import prirono.AttemptBase;
import prirono.Channel2;
import prirono.StringAcceptor;
import prirono.SyncTsComponent;
import prirono.client.NodeConsumer;
import prirono.client.ProtocolConstants;
import prirono.client.XmlChannel;
import prirono.client.problem.Problem;
import prirono.client.problem.StandardProblems;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.osa2.listeners.MediaPlaybackEvents;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;

public final class PullSession2 extends ProtocolSession implements NodeConsumer, ProtocolConstants{
	private String authInfo, authHash;
	private PlaySession playing;
	/**
	 * pendingPlay lets the player controller start once the session is authorized, even with no
	 * PlaySession set.
	 */
	public boolean pendingPlay = false;
	public boolean timeInfoEnabled = false;
	public StringAcceptor authListener = null;
	/**
	 * While this is true, isAuthorized reports false even if the pull sub-session is authorized.
	 */
	private boolean waitingForAuth = false;
	public boolean uMetaDataEnabled = false;
	public Runnable onReady = null;
	private final HashMap playerTypes = new HashMap();
	private int sequence = 0;
	private final PrironoClientListener config;
	
	private final String name; 
	protected final PullSession pull;	
	protected final PlayState playerController;
	
	/**
	 * Commands not handled here are passed on to the client listener.
	 */
	@Override
	protected void handleUnhandled( final XmlNode node ){
		String cmd = node.getOrDefault("cmd", "");
		
		if (cmd.equals( "reqplayertype" )){
			sendPlayerTypes();
			
		}else if (cmd.equals( "selplayertype" )){
			String player = node.getOrDefault("player", (String) null );
			PlayerInfo playerType = (PlayerInfo) playerTypes.get( player );
			
			// If the named player is not in the table, the session fails with a protocol rejection
			// that lists the known ids.
			if (playerType == null){
				fail( StandardProblems.protocolRejected("Cmd selplayertype reported player value " + player + ". We know only " + StringMisc.formatArray( playerTypes.keys() )));
				
			}else{
	 		   // Each flag is true only for the text "true" in any letter case. A missing
	 		   // attribute, or a value such as "1", counts as false.
	 		   playerController.setPlayer(
	 		       playerType, 
			       node.getOrDefault("nativeseek", "false").equalsIgnoreCase( "true" ), 
			       node.getOrDefault("osaseek", "false").equalsIgnoreCase( "true" ),
			       node.getOrDefault("cuepoints", "false").equalsIgnoreCase( "true" )
			       );
			}
			
		}else{
			if (cmd.equals( "reqvalidateplayer" )){
				String tid = node.getOrDefault("tid", (String) null );
				String nonce = node.getOrDefault("nonce", (String) null );
				
				// Both tid and nonce are required; if either is missing, the session fails and
				// nothing is sent.
				if ( tid == null || nonce == null ){
					fail( StandardProblems.protocolRejected("Cmd reqvalidateplayer is missing required attribute. tid: " + tid + ", nonce:" + nonce ));
					return;
				}
				
				// The reply echoes tid and carries the listener's validation method and the value
				// it computes from the nonce.
				XmlNode e = new XmlNode("e").setAttribute( "cmd", "dovalidateplayer" );
				e.setAttribute("tid", tid );
				e.setAttribute("method", config.getValidationMethod());
				e.setAttribute("value", config.computeValidation(nonce));
				sendToTransport( e );
			}
			
			// This check also runs after a reqvalidateplayer reply, so that command is then passed
			// to handleServerCommand as well.
			if (cmd.equals( "playerreq" )){
			    config.handlePlayerRequest();

			}else{
			    config.handleServerCommand(cmd, node);
			}
		}
	}

	@Override
	protected void onStart(){
		StreamSystem.log( this.toString() + "Starting pull session", 15, logTag );
		// The check task is installed before the pull is started.
		pull.setCheckTask( new PullCheckTask( this ));
		pull.start();		
	}
	
	public void setAuthInfo(String info, String hash){
		if (authListener != null){
			// With an auth listener, info that arrives while the pull is still opening is logged
			// and dropped. Once the pull is open, the info is stored and sent, the auth wait is
			// cleared and the play state is re-evaluated.
			if (pull.isOpening()){
				StreamSystem.log( "Someone is asking us to set auth info, but we are still waiting for isopen. ", 15, logTag);
			}else{
				authHash = hash;
				authInfo = info;
				sendAuthOptions();
				waitingForAuth = false;
				this.updatePlayState();
			}
			
		}else{
			// Without a listener, the values are kept and sent now only if the pull is already
			// authorized; otherwise they wait for a later sendAuthOptions call.
			authHash = hash;
			authInfo = info;
			
			if ( this.pull.isAuthorized()){				
				StreamSystem.log( "Someone is asked us to (re-)set auth after session is open - we do that. ", 15, logTag);
				this.sendAuthOptions();
			}
		}
	}

	private void updatePlayState(){
		flushPending();
		
		// First branch: an authorized session with an unstarted PlaySession attaches it as a child
		// and starts the controller if it is not running; this branch does not run onReady. Second
		// branch: with pendingPlay set, the controller starts and then onReady runs. Otherwise the
		// reason is logged and onReady still runs.
		if (isAuthorized() && playing != null && !playing.isStarted() ){
			playing.setPullSession( this );
			addChild( (Channel2) playing );
						
			if ( !this.playerController.isStarted() )
				startPlayerSession();
						
		} else if (isAuthorized() && pendingPlay && !this.playerController.isStarted()){
			startPlayerSession();

			if (onReady != null)
				onReady.run();
			
		}else{
			String s1 = "toPlay==null: " + (playing == null);
			String s2 = "pull.isRunning():" + isRunning() + ", isOpen:" + pull.isOpen() + ", waitingForAuthOld:" + waitingForAuth;
			
			if ( playing != null){
				s1 = s1 + ", playing.isStarted(): " + playing.isStarted();
			}
			
			StreamSystem.log( "No need to play since: " + s2 + ", " + s1, 15, logTag);
			
			if (onReady != null)
				onReady.run();
		}
	}
	
	protected PullSession2(SyncTsComponent system, XmlChannel channel, PrironoClientListener config, String name, String url, PlayerInfo[] playerTypes, String passwd, MapCollection extraAttr, HashMap extraParams, int psId ){
		// The log tag is the listener's tag plus "-pull-" and the id; for example, tag "s1" with
		// psId 3 gives "s1-pull-3".
		super(name, system, channel, config.getLogTag() + "-pull-" + psId );

		this.config = config;
		this.name = buildUrl(name, (MapCollection) null);
		this.pull = new PullSession( this, this.name, url, passwd );
		this.pull.addExtraOptions(config.getOptions());
		this.pull.addLinkOptions(extraAttr);
		this.pull.addExtraOptions(extraParams);
		this.addSubSession( pull );
		this.playerController = new PlayState(this, config, config, config);
		// The listener receives the controller, so both sides share one PlayState.
		config.setPlayState(this.playerController);
		
		// Player types are indexed by playerId for the selplayertype lookup.
		for (int i=0; i < playerTypes.length; i++)
			this.playerTypes.put( playerTypes[i].playerId, playerTypes[i]);
	}
	
	/**
	 * The counter is incremented before it is returned, so the first call returns 1.
	 */
	protected int nextSequence(){
		sequence++;
		return sequence;
	}
	
	private void startPlayerSession() {
		this.execute( playerController, new ReportInfoTask( this ));
	}
	
	protected void openStream( String url, long durationOnDemandMs, long mediaTimeReadPositionMs, MediaPlaybackEvents callback){
		// The duration is reported before the URL, so the listener already has it when the URL
		// arrives.
		config.gotOnDemandDuration( durationOnDemandMs );
		config.gotUrl( url, mediaTimeReadPositionMs, callback );
	}
	
	static void replayState(PullSession2 session){
		session.updatePlayState();
	}
	
	protected boolean isPlaying( PlaySession q ){
		return this.playing == q;
	}

	static void dispatchEvent(PullSession2 session, AttemptBase task){
		session.handleEvent(task);
	}

	static void requestPlayerTypes(PullSession2 session){
		session.sendPlayerTypes();
	}

	static void resendAuthOptions(PullSession2 session){
		session.sendAuthOptions();
	}

	static PrironoClientListener getConfig(PullSession2 session){
		return session.config;
	}

	static void setWaitingForAuth(PullSession2 session, boolean waiting){
		session.waitingForAuth = waiting;
	}

	@Override
	public boolean isAuthorized() {
		// All three conditions must hold; clearing waitingForAuth happens in setAuthInfo when an
		// auth listener is set.
		return this.isRunning() && this.pull.isAuthorized() && !this.waitingForAuth;
	}

	public void setPlaying( PlaySession playing ){
		this.playing = playing;
		this.updatePlayState();
	}
	
	@Override
	public String toString(){
		return "PullSes(" + this.name + ") ";
	}

	private void sendPlayerTypes(){
		// With no player types, nothing is sent.
		if (playerTypes.isEmpty())
			return;
		
		XmlNode e = new XmlNode("e").setAttribute("cmd", "playertype" ); 
		Object[] arr = playerTypes.values();
		
		for (int i=0; i<arr.length; i++)
			e.addChild(((PlayerInfo)arr[i]).toNode());
		
		sendToTransport( e );
	}
	
	private void sendAuthOptions(){		
		// The options are sent only when both the hash and the info are set.
		if ( authHash != null && authInfo != null )
			sendToTransport( new XmlNode("e")
				.setAttribute("cmd", "setoptions" )
				.setAttribute("authinfo", authInfo)
				.setAttribute("authhash", authHash));
	}	


	private void handleEvent(AttemptBase task) {
		// Cancelled tasks are ignored, and successful tasks need no action.
		if (task.isCancelled())
			return;
		
		if (!task.isSucceeded()){
			Object obj = task.getError();
			
			// A Problem fails the session directly; any other error object is reported under code
			// 40099.
			if (obj instanceof Problem){
				fail( (Problem) obj );
				
			}else
				reportError( 40099, obj );
		}
	}
}
