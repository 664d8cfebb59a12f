/*
 * Serves one socket connection from the native client. onStart builds a SessionManager and a
 * SocketConnection over the socket, sets each as the other's node sink and starts both. It then
 * offers the socket a task that disconnects and closes the manager, and installs a
 * SessionTypeFactory that turns session requests into DalvikSession or UnknownSession. The package
 * getters hand the port handler, signal, log receiver and network service to those sessions;
 * DalvikSession sets the network-events flag from the open message.
 */
package prirono.platform.android.dalvik;

import prirono.AttemptBase;
import prirono.Channel;
import prirono.IntSink;
import prirono.SyncTsComponent;
import prirono.client.SessionManager;
import prirono.client.SocketConnection;
import prirono.p.android.OctoLogMessageReceiver;
import prirono.util.OctoBuffer;
import prirono.util.OneShotSignal;

/** Implements the server handling the Dalvik client connection to the OS client.
 */
public final class DalvikClient extends AttemptBase implements DalvikMarker {
	
	private NetworkStatusService networkService;
	/**
	 * Stays false until an open message with sendnwevents sets it.
	 */
	private boolean networkEventsEnabled = false;
	private IntSink portHandler;
	private Channel socket;
	private OneShotSignal scheduler;
	private OctoLogMessageReceiver logReceiver;
	
    @Override
    public void onStart() {        
		final SessionManager sesManager = new SessionManager(false, component);
		addChild(sesManager);
		OctoBuffer buffer = new OctoBuffer();
		SocketConnection sc = new SocketConnection(component, buffer, socket, "dalviksc");
		addChild(sc);
		sesManager.setNodeSink(sc);
		sc.setNodeSink(sesManager);
		sesManager.start();
		sc.start();
        Runnable sh = new ClientSessionStarter(this, sesManager);
		socket.offerTask(sh);
		sesManager.setFactory(new SessionTypeFactory(this));
    }

    public DalvikClient(SyncTsComponent scomp, Channel sock, 
                        NetworkStatusService networkService, IntSink ph,
                        OneShotSignal s, OctoLogMessageReceiver l) {
    	super(scomp);    	
    	this.networkService = networkService;
    	this.portHandler = ph;
    	this.socket = sock;
    	this.scheduler = s;
    	logReceiver = l;
    	// The socket becomes a resource of this attempt from construction, before onStart uses it.
    	attachResource(sock);
    }
    
    boolean isNetworkEventsEnabled() {
    	return networkEventsEnabled;
    }
    
    OneShotSignal getScheduler() {
        return scheduler;
    }
    
    OctoLogMessageReceiver getLogReceiver() {
        return logReceiver;
    }
    
    IntSink getPortHandler() {
        return portHandler;
    }
    
    NetworkStatusService getNetworkService() {
    	return networkService;
    }
    
    void setNetworkEventsEnabled(boolean b) {
    	networkEventsEnabled = b;
    }
}
