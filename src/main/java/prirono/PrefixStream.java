/*
 * Routed socket for a prefixed address. When the address carries a prefix, each handled channel is
 * sent a two-byte prefix: either this address's own prefix or the buffer passed in. onEvent
 * reroutes to a new PrefixAddress when the connection spec or the first port differs from the
 * current address.
 */
package prirono;

import prirono.util.OctoBuffer;

public class PrefixStream extends RoutedSocket {
    final PrefixAddress owner;
    private final int[] ports;
    final boolean hasPrefix;

    @Override
    public void handle(OctoBuffer pfx, Channel source) {
        if (hasPrefix) {
            if (pfx == null) {
                pfx = new OctoBuffer(2);
                pfx.writeShort(owner.prefix);
            } else {
                if (pfx.peekChar() != 2) {
                    Assert
                            .check(
                                    false,
                                    "prirono.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)");
                }
                // If the channel doesn't take both bytes, it is closed and the buffer isn't passed
                // on.
                if (source.readFrom(pfx.sliceAll()) != 2) {
                    Log2.log(
                            "Could not write 2 bytes of prefix response on "
                                    + source, 12, "socksys");
                    source.onClose();
                    return;
                }
            }
        }
        super.handle(pfx, source);
    }

    PrefixStream(PrefixAddress prefixDesc,
            SocketContext context, ComponentFactory target,
            int[] shortPrefix) {
        super(context, target);
        owner = prefixDesc;
        ports = shortPrefix;
        hasPrefix = prefixDesc.isPrefixed();
    }

    @Override
    public void onEvent(ConnectionSpec cs) {
        int p = ports[0];
        // Only the address and the port change; the options are kept.
        if (p != owner.prefix || !cs.equals(owner.address)) {
            setRoute(new PrefixAddress((ComponentFactory) cs, p,
                    owner.options, null));
        }
    }
}
