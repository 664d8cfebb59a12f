package prirono;

import prirono.util.ContextException;

/**
 * Hands out port numbers one after another on a fixed IP address, up to and including maxPort. It
 * pairs each port with a DescriptorReader.
 */
public final class PortAllocator {
	private final IpAddress network;
	private int nextPort;
	private final int maxPort;

	public TunnelEndpoint allocate(String descriptor, int iPortHeader) throws ContextException {
		if (nextPort > maxPort)
			throw new RuntimeException("no more available ports");
		// A port of zero or less defaults to 80.
		int port = iPortHeader <= 0 ? 80 : iPortHeader;
		return new TunnelEndpoint(new Encodable(network, nextPort++), new DescriptorReader(descriptor, port));
	}

	public PortAllocator(String network, int startFrom, int inclusiveUpTo) {
		// Any failure while parsing the address is wrapped in a RuntimeException.
		try {
			this.network = new IpAddress(network);
			this.nextPort = startFrom;
			this.maxPort = inclusiveUpTo;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public TunnelEndpoint allocateFor(DescriptorReader descriptor) throws ContextException {
		return allocate(descriptor.getHostName(), descriptor.getSuffix());
	}
}
