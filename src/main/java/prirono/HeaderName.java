package prirono;

import java.util.HashMap;

/**
 * The name of an HTTP header. Names compare without regard to case, and one instance is kept
 * per name, so the constants can be matched against parsed names.
 */
public final class HeaderName {
	private static final HashMap<String, HeaderName> names = new HashMap<String, HeaderName>();

	public static final HeaderName CONTENT_LENGTH = of("Content-Length");
	public static final HeaderName CONTENT_TYPE = of("Content-Type");
	public static final HeaderName HOST = of("Host");
	public static final HeaderName PRAGMA = of("Pragma");
	public static final HeaderName TRANSFER_ENCODING = of("Transfer-Encoding");

	/** The spelling written out; the first spelling seen for a name is kept. */
	public final String name;
	private final String key;

	private HeaderName(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public static HeaderName of(String name) {
		String key = name.trim().toLowerCase(java.util.Locale.ROOT);
		synchronized (names) {
			HeaderName hn = names.get(key);
			if (hn == null) {
				hn = new HeaderName(name.trim(), key);
				names.put(key, hn);
			}
			return hn;
		}
	}

	public boolean matches(HeaderName other) {
		return other != null && key.equals(other.key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof HeaderName && matches((HeaderName) o);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
