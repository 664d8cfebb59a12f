package prirono;

import prirono.util.DataUtil;

/**
 * Binds a listening TCP port in a range on one address, trying one port after the other. It
 * ends with 40001 once a port listens, or with 40106 when every try failed; the listening
 * socket then comes from createConnectable.
 */
public final class PortBinder extends AttemptBase implements Runnable {
	private final SocketContext context;
	private final IpAddress address;
	private final SizedItem range;
	/** Tries ports from a random place in the range instead of from its first port. */
	private final boolean random;
	/** Keeps the bound port listening after this binder has ended. */
	private final boolean keepOpen;
	private ConnectableSource server;
	private int offset;
	private int tried;

	public PortBinder(SocketContext context, IpAddress address, SizedItem range, boolean random, boolean keepOpen) {
		super(context.component);
		this.context = context;
		this.address = address;
		this.range = range;
		this.random = random;
		this.keepOpen = keepOpen;
	}

	public static SizedItem createRange(int first, int count, int tries) {
		return new SizedItem(first, count, tries);
	}

	/**
	 * The listening socket of the bound port.
	 */
	public ConnectableSource createConnectable() {
		return server;
	}

	@Override
	protected void onStart() {
		offset = random ? DataUtil.RANDOM.nextInt(range.count) : 0;
		bindNext();
	}

	/**
	 * Runs when the current socket listens or has failed.
	 */
	@Override
	public void run() {
		if (isFailed() || server == null)
			return;
		if (server.isFailed()) {
			Log2.log("Cannot bind " + server.getEndpoint() + ": " + server.getMessage(), 15, "PortBinder");
			server = null;
			bindNext();
		} else {
			complete(40001);
		}
	}

	/**
	 * An unfinished binding is given up; a bound port is closed unless it is kept open.
	 */
	@Override
	protected void reset() {
		if (server != null && (!isSilent() || !keepOpen))
			server.onClose();
	}

	@Override
	public String toString() {
		return "PortBinder " + address + " " + range;
	}

	private void bindNext() {
		if (tried >= range.tries) {
			fail(StatusFactory.create(40106, "No free port in " + range + " on " + address));
			return;
		}
		int port = range.first + (offset + tried) % range.count;
		tried++;
		server = new Connector(new Encodable(address, port)).create(context);
		server.submit(this);
	}
}
