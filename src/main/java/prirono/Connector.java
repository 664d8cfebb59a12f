package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.AbstractAppender;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * A plain TCP endpoint: the address to connect to, or the local address to listen on.
 */
public final class Connector extends ComponentFactory {
	/** The address of the endpoint. */
	public final Encodable descriptor;
	/** Extra sockets kept for a listening endpoint; 0 for none. */
	public final int port;
	/** Names the endpoint in job names and logs. */
	public final String label;

	public Connector(Encodable descriptor) {
		this(descriptor, 0, null);
	}

	private Connector(Encodable descriptor, int port, MapCollection properties) {
		super(properties);
		this.descriptor = descriptor;
		this.port = port;
		this.label = "tcp:" + descriptor;
	}

	/**
	 * Starts connecting to the endpoint from the given component.
	 */
	public ConnectingStream connect(SyncTsComponent c) {
		return createFor(c);
	}

	@Override
	public ConnectingStream build(SocketContext ctx, ConnectionMethod method, OctoBuffer oldEncodedSpecs) {
		// Earlier encoded data, such as a stream prefix, is sent first once connected.
		ConnectingStream stream = new ConnectingStream(ctx, this, oldEncodedSpecs);
		// Without a method the resolver found no way to reach the endpoint.
		if (method == null) {
			stream.failWithCode(40027);
		} else {
			ctx.component.scheduleMT(new ConnectTask(ctx, stream, method, this));
		}
		return stream;
	}

	@Override
	public ConnectableSource create(SocketContext ctx) {
		return ctx.system.connector.createChannel(ctx, this);
	}

	@Override
	public ComponentFactory withPhase(PropertyMapper mapper) {
		MapCollection filtered = mapper.filterProperties(this);
		return filtered == attributes ? this : new Connector(descriptor, port, filtered);
	}

	@Override
	public Encodable getLocalAddress() {
		return descriptor;
	}

	@Override
	public boolean isUnresolved() {
		return descriptor.getPort() == 0;
	}

	/**
	 * A TCP endpoint is reached directly.
	 */
	@Override
	public int getConnectionMethod() {
		return 1024;
	}

	@Override
	protected XmlNode buildNode(HashMap values) {
		values.put("ipp", descriptor.toString());
		return new XmlNode("tcp", values);
	}

	@Override
	protected boolean isCompatible(Object other) {
		return other instanceof Connector && descriptor.equals(((Connector) other).descriptor);
	}

	@Override
	public ConnectionSpec getParent() {
		return null;
	}

	@Override
	public int hashCode() {
		return descriptor.hashCode();
	}

	public AbstractAppender writeTo(AbstractAppender appender) {
		return appender.appendText(label);
	}
}
