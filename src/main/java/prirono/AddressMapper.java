package prirono;

import prirono.collections.util.HashMap;

public final class AddressMapper {
	private final HashMap mapping = null;

	/**
	 * mapping is always null here, so addr is returned unchanged.
	 */
	public Encodable map(Encodable addr) {
		if (mapping != null) {
			Encodable mapped = (Encodable) mapping.get(addr);
			if (mapped != null) {
				return mapped;
			}
			IpAddress ii = (IpAddress) mapping.get(addr.getHost());
			if (ii != null) {
				return new Encodable(ii, addr.getPort());
			}
		}
		return addr;
	}
}
