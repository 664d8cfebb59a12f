package prirono;

/**
 * The local address a connection is bound to before it connects.
 */
public final class LocalEndpoint {
	public final Encodable address;
	public final boolean flag;

	public LocalEndpoint(Encodable address, boolean flag) {
		this.address = address;
		this.flag = flag;
	}

	@Override
	public String toString() {
		return String.valueOf(address);
	}
}
