/*
 * Describes how a connection is made: transport and proxy flags, optional proxy authentication and
 * addresses, or a group of child methods. toString renders DIRECT as direct and a group as a
 * bracketed, comma-separated list of its children. Anything else becomes a slash-joined list of
 * the flags that are set.
 */
package prirono;

import prirono.util.CharBuilder;

public final class ConnectionMethod {

    public final boolean pureTcp;
    public final boolean http10;
    public final boolean http11;
    public final boolean noDelay;
    public final boolean proxyTunnel;
    public final boolean httpProxy;
    public final prirono.proxy.ProxyAuth auth;
    public final Encodable proxyAddress;
    public final LocalEndpoint localAddress;
    final ConnectionMethod[] children;

    @Override
    public String toString() {
        String s;
        if (this == DIRECT) {
            s = "direct";
        } else {
            CharBuilder sb = new CharBuilder();
            // A group prints only its children, so two children render as [a,b]; its own flags are
            // ignored.
            if (children != null) {
                for (ConnectionMethod cm : children) {
                    sb.addChar(sb.isEmpty() ? '[' : ',').appendObject(cm);
                }
                return sb.addChar(']').toString();
            }
            if (pureTcp) {
                sb.appendText("/pureTcp");
            }
            if (http10) {
                sb.appendText("/http10");
            }
            if (http11) {
                sb.appendText("/http11");
            }
            // Inverted flag: the tag appears when noDelay is false.
            if (!noDelay) {
                sb.appendText("/delay");
            }
            if (auth != null) {
                sb.appendText("/auth");
            }
            if (proxyTunnel) {
                sb.appendText("/proxytunnel:" + proxyAddress);
            }
            if (httpProxy) {
                sb.appendText("/httpproxy:" + proxyAddress);
            }
            if (localAddress != null) {
                sb.appendText("/local:" + localAddress);
            }
            // Each tag starts with a slash, so the first one is dropped, and with no tags the
            // result is noconnection. For example, pureTcp, http10 and http11 set with noDelay on
            // gives pureTcp/http10/http11.
            if (sb.length() == 0) {
                s = "noconnection";
            } else {
                s = sb.toString().substring(1);
            }
        }
        return s;
    }

    ConnectionMethod(ConnectionMethod[] children) {
        pureTcp = true;
        http10 = true;
        http11 = true;
        noDelay = true;
        proxyTunnel = false;
        httpProxy = false;
        auth = null;
        proxyAddress = null;
        localAddress = null;
        this.children = children;
    }

    public static final ConnectionMethod DIRECT = new ConnectionMethod(null);
}
