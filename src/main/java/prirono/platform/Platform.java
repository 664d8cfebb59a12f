/*
 * Contract for the host environment. It combines host resolution with factories for connections,
 * transports and stream info, a blocking sleep and system-state logging. It also reports memory,
 * bandwidth, connection limits, time and OS version, and supplies random seeds at host, process
 * and session scope. JavaPlatform implements it, and PlatformHolder holds the instance in use.
 */
package prirono.platform;

import java.net.UnknownHostException;

import prirono.IpAddress;
import prirono.ChannelFactory;
import prirono.Flag;
import prirono.HostResolver;
import prirono.PlatformServices;
import prirono.Provider;
import prirono.Stats;
import prirono.Tag22;
import prirono.Tag3;
import prirono.util.xml.XmlNodeView;

public interface Platform 
       extends Tag22, HostResolver, PlatformMarker, Flag, PlatformServices 
{
	public ChannelFactory createStreamInfo(XmlNodeView pi);
	public Tag3 createConnection(XmlNodeView pi, int timeoutMillis);
	public void sleep(int delay);
	public void setDebug(boolean debug);
	public boolean isSupported();
	@Override
	public IpAddress[] resolve(String hostname) throws UnknownHostException;
	public Provider createTransport(XmlNodeView pi);
	public void logSystemState();
	public Stats getSystemInfo();
	public String getPlatformName();
	public OsInfo getOsInfo();
	public long getMemoryUsage();
	public String getOsVersion();
	public long getCurrentTime();
	public long getMaxBandwidth();
    public long getMaxMemory();
	public int getMaxConnections();
	public long getHostSeed();
	public long getProcessSeed();
	public long getSessionSeed();
}
