package prirono;

import prirono.util.ContextException;

/**
 * A local tunnel port and the descriptor it relays to. As a pair, the key is the target and the
 * value the local address.
 */
public final class TunnelEndpoint implements Pair {
	private final Encodable local;
	private final DescriptorReader target;

	public TunnelEndpoint(Encodable local, DescriptorReader target) {
		this.local = local;
		this.target = target;
	}

	/**
	 * The HTTP URL of the local end.
	 */
	public OctoURL getUrl() throws ContextException {
		return new OctoURL("http", local, new Url("/"));
	}

	public DescriptorReader getKey() {
		return target;
	}

	public Encodable getValue() {
		return local;
	}

	@Override
	public String toString() {
		return local + " -> " + target;
	}
}
