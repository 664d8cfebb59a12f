/*
 * Runnable that checks the short prefix a peer sends back on a prefixed connection before handing
 * the channel on. At end of input it closes the handler and falls back. A matching prefix connects
 * the owner to the handler. A mismatch or a short read closes the handler and shuts the owner
 * down, each with its own code.
 */
package prirono;

import prirono.util.EndOfBufferException;

public class PrefixReader implements Runnable {
    final PrefixedConnectingStream owner;
    private final BufferedRead channel;
    private final Channel handler;

    public void run() {
        // End of input is checked first, so an empty buffer takes the fallback path instead of a
        // failing read.
        if (channel.getBuffer().isEnd()) {
            handler.onClose();
            PrefixedConnectingStream.fallbackTo(
                owner,
                channel,
                "readprefix");
        } else
            try {
                short prefix = channel.getBuffer().readShort();
                if (prefix
                    != PrefixedConnectingStream.getPrefixLength(owner)) {
                    Log2.log(
                        new StringBuilder("Aborting ")
                            .append(handler)
                            .append(": sent prefix ")
                            .append(PrefixedConnectingStream.getPrefixLength(owner))
                            .append(", but received ")
                            .append(prefix)
                            .toString(),
                        15,
                        "socksys");
                    handler.onClose();
                    // The handler is closed before the owner is shut down, on both failure paths.
                    PrefixedConnectingStream.shutdownWith(owner, 40104);
                } else
                    owner.connectTo(handler);
            } catch (EndOfBufferException e) {
                Log2.log(e, "This can't happen", 5, "socksys");
                handler.onClose();
                PrefixedConnectingStream.shutdownWith(owner, 40025);
            }
    }

    PrefixReader(
        PrefixedConnectingStream owner,
        BufferedRead channel,
        Channel handler) {
        this.owner = owner;
        this.channel = channel;
        this.handler = handler;
    }
}
