/*
 * Holds one StreamSystem2 core and exposes it to the app. The constructor sets up logging and
 * starts the core; after that the app creates stream players and pushers, opens local HTTP tunnels
 * and reads the tunnel byte counters. setServer must come before prepare for prepare to open a
 * socket. shutdown runs the close callback before it queues the finish task on the stream thread.
 * The player attributes given at construction are copied into every session that
 * createStreamPlayer opens.
 */
package prirono.osa2.android;

import prirono.LogConfig;
import prirono.Log2;
import prirono.OperationBatch;
import prirono.DescriptorReader;
import prirono.TaskRunner;
import prirono.PortAllocator;
import prirono.SdkApplication;
import prirono.SyncTsComponent;
import prirono.jdk.Charsets;
import prirono.TunnelEndpoint;
import prirono.collections.util.HashMap;
import prirono.collections.util.MMapIterator;
import prirono.session.StreamManager;
import prirono.session.StreamPusher;
import prirono.session.StreamSystem2;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.PlatformHolder;
import prirono.util.ContextException;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;

public final class PrironoSystem {
	public static final String MEDIA_PLAYER_NATIVE = "androidmediaplayer";
	public static final String MEDIA_PLAYER_FLASH = "androidflashplayer";
	public static final String MEDIA_PLAYER_VITAMIO = "androidvitamioplayer";
	public static final String ANDROID_NEXSTREAMING_PLAYER = "androidnexstreamingplayer";
	public static final String ANDROID_AKAMAI_PLAYER = "androidakamaiplayer";
	private String host;
	private int port;
	/**
	 * Allocator used by openHTTPTunnel, given the loopback address and the numbers 9000 and 9100.
	 */
	private final PortAllocator proxy = new PortAllocator( "127.0.0.1", 9000, 9100);
	private PrironoLauncher launcher;
	private HashMap playerAttributes;
	private Runnable onClose;
	private final String appKey;
	private StreamSystem2 core;
	private ProblemListener problemListener;
	
	/**
	 * Allocates a local tunnel endpoint for each comma-separated descriptor and
	 * returns the endpoint URLs joined by commas.
	 */
	public String openHTTPTunnel( String urlDescriptors) {
		// For example, "a,b" gives two descriptors and two endpoints, and the result is their two
		// URLs joined by a comma in the same order.
		String[] descriptors = StringMisc.split( urlDescriptors, ',', false );
		String[] allocated = new String[ descriptors.length];
		
		try{
			TunnelEndpoint[] address = new TunnelEndpoint[ descriptors.length];
			
			for (int i=0; i<descriptors.length; i++)
				allocated[i] = ( address[i] = proxy.allocateFor(new DescriptorReader(descriptors[i]))).getUrl().toString();

			// One batch covers all endpoints of this call; it is started first and then registered
			// with the core.
			final OperationBatch batch = new OperationBatch(core.getConnectionPool(), address);
			batch.start();
			core.addBatch( batch );		
			
		} catch (ContextException e){
			// ContextException is checked, so it is rethrown unchecked and no partial URL list is
			// returned.
			throw new RuntimeException( e );
		}

		return StringMisc.join( allocated, ',' );
	}
	
	public ProblemListener getProblemListener() {
		return problemListener;
	}

	public void resetHTTPTunnelCounters(){
		// The counters exist only once the core has a system object; before that, the reset is
		// skipped.
		if (core.getSystem() != null)
			core.getSystem().reset();
	}

	protected PrironoSystem( PrironoLauncher launcher, Runnable w_runAfterCompletion, HashMap playerAttributes, ProblemListener w_problemListener, boolean w_consoleEnabled, String logPath, String w_appKey ){
		this.launcher = launcher;
		this.playerAttributes = playerAttributes;		
		this.onClose = w_runAfterCompletion;
		this.appKey = w_appKey;
		
		XmlNode config = new XmlNode("e");		
		SdkApplication application = new SdkApplication( "", null, "Android-SDK", config, null, false, null, PlatformHolder.getPlatform(), Charsets.platformInfo(), Charsets.createXmlNode(config, 1), PlatformHolder.getPlatform(), PlatformHolder.getPlatform(), null, new HashMap());		
		// Logging is set globally through Log2 before the core is built. It goes only to the
		// console and to the optional log path, because server logging is switched off.
		LogConfig instance = new LogConfig();
		instance.setConsoleEnabled( w_consoleEnabled );
		instance.setLogPath( logPath );
		
		instance.setServerEnabled( false );
		Log2.setSink( instance );
		Log2.setApplication( application );
			
		SyncTsComponent ps = SyncTsComponent.createDefault(TaskRunner.getDefault(), "cpctrl", 256 );
		core = new StreamSystem2( ps );
		core.setProblemListener( w_problemListener );
		problemListener = w_problemListener;		
		// The component is started only after the problem listener is attached to the core.
		ps.start( core );
	}
	
	public void setStartupListener( ProgressListener w_listener ){
		core.setProgressListener( w_listener );		
	}

	protected void setServer( String w_host, int w_port ){
		host = w_host;
		port = w_port;
	}
	
	public StreamPlayer createStreamPlayer(String streamUrl){
		StreamManager source = core.createSession( streamUrl );		
		// Every attribute entry becomes a session option. Keys and values must be Strings, or the
		// casts throw ClassCastException.
		MMapIterator iterator = this.playerAttributes.iterator();
		
		while (iterator.hasNext()){
			String key = (String) iterator.next();
			source.setOption( key, (String) iterator.value() );			
		}

		prirono.Log2.log( "Setting app validation when creating stream player in OSA " + appKey, 20, "DEBUG" );		
		// The app key given at construction is applied to each new session.
		source.setAppValidation( this.appKey );
		
		return new StreamPlayer( source );
	}

	public void prepare( long version, String interfaceName ){
		// Without an earlier setServer call, host is null and nothing is prepared.
		if (host != null){
			core.prepareSocket( host, port, version, interfaceName );			
		}
	}
	
	protected void shutdown( Runnable w_onFinish ){
		// onClose runs synchronously on the caller's thread, while w_onFinish is handed to the
		// core to run on the stream thread.
		if (onClose != null)
			onClose.run();
			
		core.runOnStreamThread( w_onFinish );
	}

	public void setPrironoSystemListener(PrironoSystemListener w_senseInfo){
		core.setSystemListener(w_senseInfo);
	}
	
	public int getHTTPTunnelSegmentBytes(){
		// Returns 0 while the core has no system object; getHTTPTunnelTotalBytes does the same.
		return (core.getSystem() != null) ? core.getSystem().getSegmentBytes(): 0;
	}
	
	public String platformIdentificationInBase64() {
		return StreamSystem2.getVersion();
	}
	
	public String version(){
		return "1508260@v330";
	}
	
	public StreamPusher createStreamPusher(String name, String host, String fullToken){
		return core.createPusher( name, host, fullToken );
	}
	
	public void addPlayerNameAndVersion(String playername, String version, String varient) {
		core.addPlayer( playername, version, varient, "url", false, false );
	}
	
	public void open(){
		core.open( launcher );
	}

	public int getHTTPTunnelTotalBytes(){
		return (core.getSystem() != null) ? core.getSystem().getTotalBytes(): 0 ;
	}
}
