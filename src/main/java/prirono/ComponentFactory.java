package prirono;

import prirono.collections.util.MapCollection;
import prirono.util.OctoBuffer;

/**
 * Creates connecting streams and connectable sources within a socket context.
 */
public abstract class ComponentFactory extends ConnectionSpec {
	protected ComponentFactory(MapCollection properties) {
		super(properties);
	}

	public abstract ConnectingStream build(SocketContext ctx, ConnectionMethod addresses, OctoBuffer oldEncodedSpecs);

	public abstract ConnectableSource create(SocketContext ctx);

	/**
	 * Creates a source and connects the handler to it if one is given.
	 */
	public final ConnectableSource createWith(SocketContext ctx, ChannelHandler tpi) {
		// A handler is optional; a null handler leaves the source unconnected.
		ConnectableSource tg = create(ctx);
		if (tpi != null) {
			tg.connect(tpi);
		}
		return tg;
	}

	/**
	 * Builds a stream in the socket context of the given component.
	 */
	public final ConnectingStream createFor(SyncTsComponent c2) {
		SocketContext sc2 = c2.getSocketContext();
		// The spec is resolved by the context's resolver before building, and no earlier encoded
		// specs are passed.
		return build(sc2, sc2.getSystem().resolve(this), null);
	}

	public abstract ComponentFactory withPhase(PropertyMapper withPhase);

	/**
	 * The address of the endpoint this spec stands for.
	 */
	public abstract Encodable getLocalAddress();

	/**
	 * Whether the address is still to be chosen, as a port 0 that the system picks on listening.
	 */
	public abstract boolean isUnresolved();
}
