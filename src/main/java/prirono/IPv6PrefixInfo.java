package prirono;

/**
 * NAT64 prefix found by Ipv6PrefixDetector: an IPv6 address of the prefix and the byte positions
 * in it that hold the embedded IPv4 address. EMPTY means that no prefix was detected.
 */
public final class IPv6PrefixInfo {
	public static final IPv6PrefixInfo EMPTY = new IPv6PrefixInfo(null, new int[0]);
	public final IpAddress address;
	public final int[] prefixLengths;

	public IPv6PrefixInfo(IpAddress address, int[] prefixLengths) {
		this.address = address;
		this.prefixLengths = prefixLengths;
	}
}
