/*
 * Desktop Java implementation of Platform. It resolves hosts through InetAddress, sleeps on the
 * calling thread, and reads memory use, OS version and time from the JVM. Where it has no figure
 * it returns -1 (bandwidth, memory limit, connections), and its connection, transport and
 * stream-info factories return null. The OsInfo is created once in the constructor and returned on
 * every call.
 */
package prirono.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import prirono.IpAddress;
import prirono.Assert;
import prirono.ChannelFactory;
import prirono.Log2;
import prirono.Monitor;
import prirono.Provider;
import prirono.Stats;
import prirono.Tag3;
import prirono.util.xml.XmlNodeView;

public final class JavaPlatform implements Platform {
    /**
     * Computed once when the class loads, by XORing wall-clock milliseconds with the nanosecond
     * counter, so getProcessSeed returns the same value for the rest of the process.
     */
    private static final long PROCESS_START = System.currentTimeMillis() ^ System.nanoTime();
    /**
     * Per-instance lock: only one getAllByName call runs at a time through this platform, and the
     * result conversion happens outside it.
     */
    final Monitor dnsLock = Monitor.of("PlatformJava DNS");	
	private final String platformName;
	private final JavaOsInfo osInfo;
	
	@Override	
	public IpAddress[] resolve(String host) throws UnknownHostException 
	{	    
	    final InetAddress[] iaa;
	    synchronized (dnsLock) {
	        iaa = InetAddress.getAllByName(host);
	    }
        // getAllByName itself throws UnknownHostException on failure; these checks turn a null or
        // empty result into the same exception, so callers have one failure path.
        if (iaa == null) {
            Log2.log("GetAllByName returned null for host " + host, 5, "PlatJava");
            throw new UnknownHostException("Null array for host " + host);
        }
        if (iaa.length == 0) {
            throw new UnknownHostException("Empty array for host " + host);
        }

        final IpAddress[] result = new IpAddress[iaa.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = new IpAddress(iaa[i]);
        }

        return result;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
	
	@Override
	public Tag3 createConnection(XmlNodeView xnv, int timeoutMillis) {		
		return null;
	}
	
    @Override
    public void sleep(int delay) {
    	try {
    		Thread.sleep(delay);    		
    	} catch (InterruptedException ix) {
    		// An interrupt cuts the sleep short and is reported through Assert with a false
    		// condition.
    		Assert.throwIfFalse(false, "Got an interrupted exception");
    	}
    }
    
	@Override
	public void setDebug(boolean debug) {
		// do nothing			
	}
	
	@Override
	public OsInfo getOsInfo() {
		return osInfo;
	}
	
	public JavaPlatform(String platformName) {
		this.platformName = platformName;
		this.osInfo = new JavaOsInfo();				
	}

	@Override
	public final int getMaxConnections() {
		return -1;
	}
	
    @Override
    public Stats getSystemInfo() {
		return null;

	}		
    @Override
    public void logSystemState() {
    	Log2.log("Asked to log system state - not implemented on linux", 
    			15, "PlatJava");
    }
	@Override
	public long getMaxBandwidth() {
	    return -1L;
	}
	@Override
	public Provider createTransport(XmlNodeView pi) {
		return null;        

	}
    
    @Override
    public final String getPlatformName() {
    	return this.platformName;
    }
    
	@Override
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

    @Override
    public long getMaxMemory() {
        return -1L;
    }

	@Override
	public long getMemoryUsage() {
		// Used heap is the heap the JVM has reserved minus its free part; for example, 256 MB
		// total and 96 MB free gives 160 MB.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public String getOsVersion() {
		return System.getProperty("os.version");
	}

    @Override
    public ChannelFactory createStreamInfo(XmlNodeView pi) {
        return null;
    }

    /**
     * Seeds for random generators, read without any network lookup: the host seed hashes what
     * names this machine and user, the process seed comes from the clocks when this class was loaded,
     * and the session seed is fresh from SecureRandom on each call.
     */
    @Override
    public long getHostSeed() {
        // The same properties give the same seed for one user on one machine, and a missing
        // property adds the text null. The int hash is widened to long, so the upper 32 bits all
        // copy its sign bit.
        return (System.getProperty("os.name") + System.getProperty("os.arch") + System.getProperty("os.version")
                + System.getProperty("user.name") + System.getProperty("user.home")).hashCode();
    }

    @Override
    public long getProcessSeed() {
        return PROCESS_START;
    }

    @Override
    public long getSessionSeed() {
        // A new SecureRandom on each call, so no generator state is kept between sessions.
        return new SecureRandom().nextLong();
    }
}
