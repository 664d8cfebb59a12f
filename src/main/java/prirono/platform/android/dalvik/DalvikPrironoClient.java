/*
 * Starts the native client process and relays the port it reports. onStart looks for an
 * AllFilesCopied marker in the data directory; without it, it records bind code 40039 and stops.
 * Otherwise it starts a loopback PortBinder whose completion runs ClientProcessStarter, which
 * launches the process; the process's connection yields a DalvikClient. When that client's session
 * receives osaport, PortBoundHandler stores it and runs the completion handler. The
 * package-private accessors and wrappers give those helper tasks access to this object's state and
 * to inherited AttemptBase methods.
 */
package prirono.platform.android.dalvik;

import java.io.File;

import prirono.IpAddress;
import prirono.AttemptBase;
import prirono.IntSink;
import prirono.Keyed;
import prirono.Channel2;
import prirono.RequestHolder;
import prirono.PortBinder;
import prirono.SizedItem;
import prirono.ShutdownStatus;
import prirono.SyncTsComponent;
import prirono.p.android.OctoLogMessageReceiver;
import prirono.util.OneShotSignal;

/**
 * Implementation of PrironoClientIntf, see interface for comments
 */
public final class DalvikPrironoClient extends AttemptBase implements PrironoClientIntf {
    private final String dataDir;
    private Runnable completionHandler;
    private PortBinder server;
    private NetworkStatusService networkService;
    private int osaPort;
    private OneShotSignal scheduler;
    /**
     * Built once and shared: every DalvikClient made by the starter receives this same
     * portCallback.
     */
    private final Runnable startTask = new ClientProcessStarter(this);
    private final IntSink portCallback = new PortBoundHandler(this);
    private OctoLogMessageReceiver logReceiver; 
        
    @Override
    public int status()
    {        
        // Maps the attempt state to interface codes: running gives 0, starting gives 1, and
        // anything else gives 2.
        return isRunning() ? OCI_RUNNING_OK : isStarting() ?
                OCI_SHUTDOWN_OK : OCI_SHUTDOWN_ERROR;        
    }

    @Override
    protected void onStart() {        
        File dr = new File(dataDir);
        boolean extracted = new File(dr, "AllFilesCopied").exists();
        if (!extracted) {
            bindPort(40039);
            return;
        }

        final SizedItem s = PortBinder.createRange(7137, 300, 20);
		server = new PortBinder(component.getSocketContext(), IpAddress.LOOPBACK_IPV4, s, false, true);
		addChild(server);
		server.start();
		server.setCompletionHandler(startTask);
    }
    
    public DalvikPrironoClient(SyncTsComponent comp, String dataDir, 
                                 Runnable onInit, NetworkStatusService s, 
                                 OctoLogMessageReceiver lr) {
        super(comp);
        this.dataDir = dataDir;
        this.completionHandler = onInit;
        this.networkService = s;
        // One signal per client, passed to each DalvikClient and on to each DalvikSession, so a
        // single fire reaches every registered shutdown task.
        this.scheduler = new OneShotSignal(true);
        this.logReceiver = lr;
    }
    
    /* Implementation of PrironoClientIntf */

    @Override
    public void registerCompletionHandler(Runnable r)
    {
        setCompletionHandler(r);        
    }
    
    @Override
    public int getOsaPort() {
        return osaPort;
    }
    
    OctoLogMessageReceiver getLogReceiver() {
        return logReceiver;        
    }
    
    @Override
    public void signalAndStopMT(String reason) {
        // Returns at once; the stop work is queued through scheduleMT as a ConnectTimeoutTask.
        component.scheduleMT(new ConnectTimeoutTask(this, reason));
    }

    IntSink getPortCallback() {
        return portCallback;
    }
    
    OneShotSignal getScheduler() {
        return scheduler;
    }
    
    Runnable getCompletionHandler() {
        return completionHandler;
    }
    
    void setOsaPort(int value) {
        this.osaPort = value;
    }
    
    String getDataDir() {
        return dataDir;
    }
    
    PortBinder getServer() {
        return server;
    }
    
    NetworkStatusService getNetworkService() {
        return networkService;
    }
    
    // Access to inherited members for the helper tasks of this package.

    Runnable createCallback(Keyed key) {
        return createRunnable(key);
    }

    boolean tryBindPort(int code) {
        return bindPort(code);
    }

    boolean tryStartClient(ShutdownStatus source, String description) {
        return reportChild(source, description);
    }

    boolean attach(RequestHolder resource) {
        // The cast throws ClassCastException for a RequestHolder that is not a Channel2;
        // registerChild below does the same.
        return attachResource((Channel2) resource);
    }

    boolean registerChild(RequestHolder child) {
        return addChild((Channel2) child);
    }

    void scheduleLater(long delayMillis, Runnable task) {
        scheduleTaskLater(delayMillis, task);
    }
}
