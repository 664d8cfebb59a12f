package prirono;

import prirono.util.ContextException;

/**
 * An unresolved "host:port" descriptor. The host may be a name or an address literal; an IPv6
 * literal is written in brackets when a port follows, as in "[::1]:80". The port is -1 when the
 * text gives none.
 */
public final class DescriptorReader {
	private final String host;
	private final int port;

	/**
	 * Parses "host", "host:port", "[v6]", "[v6]:port" or a bare IPv6 literal.
	 */
	public DescriptorReader(String text) throws ContextException {
		String s = text.trim();
		String h;
		String p = null;
		if (s.startsWith("[")) {
			int end = s.indexOf(']');
			if (end < 0)
				throw new ContextException("Missing ']' in descriptor '" + text + "'");
			h = s.substring(1, end);
			String rest = s.substring(end + 1);
			if (rest.length() != 0) {
				if (rest.charAt(0) != ':')
					throw new ContextException("Unexpected text after ']' in descriptor '" + text + "'");
				p = rest.substring(1);
			}
		} else {
			int colon = s.indexOf(':');
			// More than one colon without brackets is an IPv6 literal without a port.
			if (colon >= 0 && colon == s.lastIndexOf(':')) {
				h = s.substring(0, colon);
				p = s.substring(colon + 1);
			} else {
				h = s;
			}
		}
		if (h.trim().length() == 0)
			throw new ContextException("No host in descriptor '" + text + "'");
		this.host = normalizeHost(h);
		if (p == null) {
			this.port = -1;
		} else {
			int n;
			try {
				n = Integer.parseInt(p.trim());
			} catch (NumberFormatException e) {
				throw new ContextException("Bad port in descriptor '" + text + "'");
			}
			if (n < 0 || n > 65535)
				throw new ContextException("Port out of range in descriptor '" + text + "'");
			this.port = n;
		}
	}

	public DescriptorReader(String host, int port) {
		this.host = normalizeHost(host);
		this.port = port;
	}

	/**
	 * Trims, lower-cases and strips the brackets of an IPv6 literal.
	 */
	public static String normalizeHost(String host) {
		String h = host.trim();
		if (h.length() > 1 && h.charAt(0) == '[' && h.charAt(h.length() - 1) == ']')
			h = h.substring(1, h.length() - 1);
		return h.toLowerCase(java.util.Locale.ROOT);
	}

	public String getHostName() {
		return host;
	}

	/**
	 * The host as an address literal would be written, without brackets.
	 */
	public String getAddressText() {
		return host;
	}

	/**
	 * The port, or -1 when none was given.
	 */
	public int getSuffix() {
		return port;
	}

	/**
	 * The descriptor as the authority of an http URL shows it, without the default port 80.
	 */
	public String asText() {
		String h = host.indexOf(':') >= 0 ? "[" + host + "]" : host;
		return port < 0 || port == 80 ? h : h + ":" + port;
	}

	@Override
	public String toString() {
		String h = host.indexOf(':') >= 0 ? "[" + host + "]" : host;
		return port < 0 ? h : h + ":" + port;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DescriptorReader && host.equals(((DescriptorReader) o).host)
				&& port == ((DescriptorReader) o).port;
	}

	@Override
	public int hashCode() {
		return host.hashCode() * 31 + port;
	}
}
