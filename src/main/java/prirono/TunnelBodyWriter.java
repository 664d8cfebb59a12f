/*
 * Chunked writer that, when its output finishes, starts a ConnectionRead on the owner's connection
 * over the same buffer. It then runs the end callback.
 */
package prirono;

import prirono.util.OctoBuffer;

public final class TunnelBodyWriter extends ChunkedWriter {
    final HeaderReadHandler owner;
    private Runnable body;

    @Override
    protected void onFinish() {
        ConnectionRead bodyData =
            new ConnectionRead(HeaderReadHandler.getConnection(owner), buffer, false);
        attachHandler(bodyData);
        // The reader is attached and started before the callback runs.
        bodyData.start();
        body.run();
    }

    public TunnelBodyWriter(
        HeaderReadHandler owner,
        OctoBuffer buffer,
        Channel3 output,
        Runnable runAtEnd,
        boolean raw) {
        super(buffer, output, raw, -1L);
        this.owner = owner;
        this.body = runAtEnd;
    }

    @Override
    public String toString() {
        return "TunnelBodyWriter";
    }
}
