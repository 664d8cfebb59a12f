/*
 * Converts between Encodable address-and-port values and InetSocketAddress. toNetAddress casts, so
 * any other SocketAddress subtype throws ClassCastException.
 */
package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class SocketAddresses {
    public static SocketAddress toSocketAddress(Encodable addr) {
        return new InetSocketAddress(addr.getInetAddress(), addr.getPort());
    }

    public static Encodable toNetAddress(SocketAddress sa) {
        InetSocketAddress isa = (InetSocketAddress)sa;
        return new Encodable(isa.getAddress(), isa.getPort());
    }
}
