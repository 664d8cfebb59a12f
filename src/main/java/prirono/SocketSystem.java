package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.RingList;

/**
 * The socket services of an application: the TCP factory, the resolver that decides how an
 * endpoint is reached, the stream prefix dispatchers and the socket settings.
 */
public final class SocketSystem {
	public final SocketConfig config = new SocketConfig();
	/** The prefix dispatchers by endpoint, guarded by registryLock. */
	public final HashMap dispatchers = new HashMap();
	public final Monitor registryLock = Monitor.of("SocketSystem.registry");
	/** The component whose socket context is the parent of all others. */
	public final SyncTsComponent rootComponent;
	/** Opens TCP channels and connections. */
	public final ChannelFactory connector;
	private final AddressRule resolver;
	/** The NAT64 prefixes found so far, guarded by registryLock. */
	private final RingList prefixes = new RingList();

	public SocketSystem(SdkApplication app, ChannelFactory tcp, Tag3 udp, PlatformServices resources, Flag commandLine,
			IpAddress network) {
		rootComponent = app.getBackground();
		connector = tcp;
		resolver = new NoProxyRule(0, this);
	}

	/**
	 * Sets up the root socket context, which the contexts of all other components share.
	 */
	public void start() {
		if (config.verbose)
			Log2.log("Starting " + this + " with " + connector, 15, "socksys");
		rootComponent.getSocketContext();
	}

	public AddressRule getResolver() {
		return resolver;
	}

	public void addPrefix(IPv6PrefixInfo prefix) {
		synchronized (registryLock) {
			prefixes.addLast(prefix);
		}
		if (config.verbose)
			Log2.log("Found NAT64 prefix " + prefix, 15, "socksys");
	}

	@Override
	public String toString() {
		return "SocketSystem " + resolver;
	}
}
