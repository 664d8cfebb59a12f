/*
 * Holds a URL as scheme, normalized host, port and Url path. It renders the URL as text, compares
 * by value and passes namespace lookups to the path. The constructor lowercases the first letter
 * of the scheme and interns it, which lets defaultPort compare against string literals with ==.
 * The default port then decides whether toString and getAuthority print the port.
 */
package prirono;

import prirono.util.ContextException;
import prirono.util.NamedItem;
import prirono.util.StringMisc;
import prirono.util.xml.NamespaceResolver;

public final class OctoURL implements NamespaceResolver {
    private String scheme = "";
    private String host = "";
    private int port = 0;
    private final Url path;

    public OctoURL(
        String protocol,
        String host,
        int port,
        final Url path) {
        // A null protocol or host is reported through Assert before any field is set.
        if (protocol == null || host == null )
            Assert.throwIfFalse(false, "prirono.net.OctoURL.java(OctoURL.java:46)");
        this.scheme = StringMisc.decapitalize(protocol).intern();
        this.host = DescriptorReader.normalizeHost(host);
        this.port = port;
        // The path is wrapped in a new Url rather than kept as passed.
        this.path = new Url(path);
    }

    public OctoURL(
        String protocol,
        Encodable address,
        final Url path) {
        this(
            protocol,
            address.getHostString(),
            address.getPort(),
            path);
    }

    public String toString() {
        String scheme = this.scheme.length() == 0 ? "/" : this.scheme + "://";
        String authority = getAuthority();
        String path = this.path.toString();
        // A separator is added unless the path already starts with one
        return authority.length() == 0 && defaultPort() == -1
            ? scheme + authority + path
            : path.length() != 0 && path.charAt(0) == '/'
            ? scheme + authority + path
            : scheme + authority + '/' + path;
    }

    public String getAuthority() {
        // Port -1 on a file or dir URL equals its default, so only the host is printed.
        return port == defaultPort() ? host : host + ":" + port;
    }

    public boolean equals(Object o) {
        if (!(o instanceof OctoURL))
            return false;
        OctoURL other = (OctoURL) o;
        // Scheme and host are compared without regard to case, while port and path must match
        // exactly.
        return port == other.port
            && scheme.equalsIgnoreCase(other.scheme)
            && host.equalsIgnoreCase(other.host)
            && path.equals(other.path);
    }

    public int hashCode() {
        return scheme.hashCode() + host.hashCode() + port + path.hashCode();
    }

    public int defaultPort() {
        // Schemes that are not listed, including the empty scheme, fall back to 80.
        return scheme == "http"
            ? 80
            : scheme == "https"
            ? 443
            : scheme == "file" || scheme == "dir"
            ? -1
            : scheme.startsWith("rtmp")
            ? 1935
            : scheme == "rtsp"
            ? 554
            : 80;
    }


    public Url getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public String resolvePrefix(String query) throws ContextException {
        return path.resolvePrefix(query);
    }

    public String getOrDefault(String query, String defaultValue) {
        return path.getOrDefault(query, defaultValue);
    }

    public boolean isDeclared(String query) {
        return path.isDeclared(query);
    }

    public NamedItem lookupUri(String query) {
        return null;
    }

}
