package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class SocketAddresses {
    /**
     * Works only with InetSocketAddress; any other SocketAddress subtype makes toNetAddress throw
     * ClassCastException.
     */
    public static SocketAddress toSocketAddress(Descriptor addr) {
        return new InetSocketAddress(addr.getAddress(), addr.getPort());
    }

    public static Descriptor toNetAddress(SocketAddress sa) {
        InetSocketAddress isa = (InetSocketAddress)sa;
        return new Descriptor(isa.getAddress(), isa.getPort());
    }
}
