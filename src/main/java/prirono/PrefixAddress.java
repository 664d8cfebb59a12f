package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.AbstractAppender;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * A stream on a shared endpoint, told apart from the other streams there by a two-byte prefix
 * that the connecting side sends first.
 */
public final class PrefixAddress extends ComponentFactory {
	/** The shared endpoint. */
	public final ComponentFactory address;
	public final int prefix;
	public final MapCollection options;
	private final String name;

	public PrefixAddress(ComponentFactory address, int prefix, MapCollection options, String name) {
		super(options);
		this.address = address;
		this.prefix = prefix;
		this.options = options;
		this.name = name;
	}

	/**
	 * Whether the accepting side answers with the prefix; set by the symmetric property.
	 */
	public boolean isPrefixed() {
		return getAttribute(AddressProperty.SYMMETRIC) == Boolean.TRUE;
	}

	@Override
	public ConnectingStream build(SocketContext ctx, ConnectionMethod method, OctoBuffer oldEncodedSpecs) {
		// The prefix goes out first on the shared endpoint's stream.
		OctoBuffer header = new OctoBuffer(2);
		header.writeShort(prefix);
		return new PrefixedConnectingStream(address.build(ctx, method, header), this);
	}

	@Override
	public ConnectableSource create(SocketContext ctx) {
		return new PrefixStream(this, ctx, address, new int[] { prefix });
	}

	@Override
	public ComponentFactory withPhase(PropertyMapper mapper) {
		MapCollection filtered = mapper.filterProperties(this);
		return filtered == attributes ? this : new PrefixAddress(address, prefix, filtered, name);
	}

	@Override
	public Encodable getLocalAddress() {
		return address.getLocalAddress();
	}

	@Override
	public boolean isUnresolved() {
		return address.isUnresolved();
	}

	@Override
	protected XmlNode buildNode(HashMap values) {
		values.put("prefix", String.valueOf(prefix));
		XmlNode node = new XmlNode("prefixstream", values);
		node.addChild(address.toNode());
		return node;
	}

	@Override
	protected boolean isCompatible(Object other) {
		return other instanceof PrefixAddress && prefix == ((PrefixAddress) other).prefix
				&& address.equals(((PrefixAddress) other).address);
	}

	/**
	 * The shared endpoint is the parent, so the connection method is its.
	 */
	@Override
	public ConnectionSpec getParent() {
		return address;
	}

	@Override
	public int hashCode() {
		return address.hashCode() * 31 + prefix;
	}

	public AbstractAppender writeTo(AbstractAppender appender) {
		if (name != null)
			return appender.appendText(name);
		return address.writeTo(appender).appendChar('#').appendInt(prefix);
	}
}
