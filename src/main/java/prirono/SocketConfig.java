package prirono;

import prirono.collections.util.HashMap;

/**
 * Settings of the socket system; all logging is off by default.
 */
public final class SocketConfig {
	/** Logs registrations and completed connections. */
	public boolean verbose;
	/** Logs connections rejected by a server socket. */
	public boolean rejectEnabled;
	/** Logs connections handed to a receiver. */
	public boolean traceEnabled;
	/** Private networks by name (an IpAddress each), reached without a proxy. */
	public final HashMap exclusions = new HashMap();
	/** Logs the stream prefix greetings. */
	public final EmptyOptions debug = new EmptyOptions();
}
