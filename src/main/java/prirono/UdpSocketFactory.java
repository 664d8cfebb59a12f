/*
 * Holds one DatagramSource and names it in toString; it has no other behaviour.
 */
package prirono;

public final class UdpSocketFactory implements Tag3 {
	final DatagramSource source;

	@Override
	public String toString() {
		return "UDPSocketFactory from " + source;
	}

	public UdpSocketFactory(DatagramSource source) {
		this.source = source;
	}
}
