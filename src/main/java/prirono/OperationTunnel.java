/*
 * Copies bytes one way from a DataChannel into an OctoBuffer and on into a Channel3, listening on
 * only one side at a time. perform reads from the source into the free room, counts the bytes and
 * tells the Timed listeners, then drains into the sink and switches to the sink if it stalls.
 * refresh drains the buffer into the sink; once the buffer is empty it either finishes on reaching
 * expectedBytes or goes back to the source. finish and reset coordinate shutdown with an optional
 * peer tunnel.
 */
package prirono;

import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.OctoBuffer;

/**
 * Stands between two channels and moves data from one to the other.
 *
 */
public final class OperationTunnel extends Operation implements Action, Refreshable {
    /**
     * Total bytes taken from the source, compared against expectedBytes, where -1 means no limit.
     */
    private long bytesMoved = 0L;
    private OperationTunnel peer = null;
    public boolean closeOnEnd = true;
    public long expectedBytes = -1L;
    private final DataChannel source;
    private final int bufferSize;
    private final Channel3 sink;
    private final OctoBuffer buffer;
    private boolean done;
    public Timed[] listeners;
    public int flags;

    public void refresh() {

        flushPending();
        // readFrom returning 0 means the sink took nothing, so the loop stops and the tunnel keeps
        // waiting on the sink.
        while (sink.readFrom(buffer) != 0) {
            if (buffer.isEnd()) {
                sink.removeListener(this);

                if (expectedBytes >= 0L && bytesMoved >= expectedBytes) {
                    // Example: expectedBytes 100 with bytesMoved 120 gives "got 120 bytes,
                    // expected only 100", and both at 100 gives "got all 100 bytes".
                    String reason = bytesMoved != expectedBytes ? "got " + bytesMoved + " bytes, expected only " + expectedBytes : "got all " + bytesMoved + " bytes";
                    finish(reason);
                } else {
                    source.addListener(this);
                }
                break;
            }
        }

    }

    public void perform() {
        // Free room is the configured size less what the buffer already holds.
        int cs = bufferSize - buffer.peekChar();
        int delta = source.write(buffer, cs);
        // Zero means nothing arrived; if there is no room left either, the check is raised.
        if (delta == 0) {
            if (cs <= 0)
                Assert.check(false, "prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:125)");
        } else {
            // A negative count marks end of input, so the source is dropped and this direction
            // finishes.
            if (delta < 0) {
                source.removeListener(this);
                finish("end-of-file reached");
            } else {
                bytesMoved += (long) delta;

                if (listeners != null) {
                    for (Timed q : listeners) {
                        // Each listener is given the number of bytes just read.
                        q.setTimeout(delta);
                    }
                }

                if (buffer.isEnd()) {
                    Assert.throwIfFalse(false, "Got " + delta + " bytes from " + source + ", but buffer is still empty!");
                }

                flushPending();

                // Drains into the sink until the buffer is empty. If the sink takes nothing,
                // listening moves from the source to the sink, so refresh carries on later.
                do {
                    if (sink.readFrom(buffer) == 0) {
                        source.removeListener(this);
                        sink.addListener(this);
                        break;
                    }
                } while (!buffer.isEnd());


            }
        }
    }

    void finish(String how) {
        done = true;
        // While a peer is still running, only this direction ends, through sink.connect. The
        // operation completes with 40001 only when no live peer is left.
        if (peer != null && !peer.done) {
            Log2.log("One side done for " + this + ": " + how, 15, "tunnel");
            sink.connect();
        } else {
            Log2.log("Shut down " + this + ": " + how, 15, "tunnel");
            complete(40001);
        }
    }


    /**
     * The peer has closed, so this side releases its buffers as the last one.
     */
    private void closeAfterPeer() {
        releaseBuffers();
    }

    private void releaseBuffers() {
        // A finished tunnel pushes its leftover buffer to the sink; an unfinished one closes the
        // sink instead.
        if (done) {
            ChannelUtil.flushRemaining(sink, buffer);
        } else {
            sink.onClose();
        }

    }

    public AbstractAppender describe(AbstractAppender sb) {
        sb.appendText("Tunnel ");
        if (source instanceof Channel) {
            sb.appendObject(((Channel) source).getInbound());
        } else {
            sb.appendObject(source);
        }

        sb.appendText(" -> ");
        if (sink instanceof Channel) {
            sb.appendObject(((Channel) sink).getInbound());
        } else {
            sb.appendObject(sink);
        }

        return sb;
    }


    @Override
    public String toString() {
        CharBuilder sb = new CharBuilder();
        describe(sb);
        return sb.toString();
    }


    public OperationTunnel(DataChannel source, Channel3 sink) {
        // Defaults to a 4080-byte buffer.
        this(source, 4080, sink);
    }


    public OperationTunnel(DataChannel source, int bufferSize, Channel3 sink) {
        this(source, bufferSize, null, sink);
    }

    public OperationTunnel(DataChannel source, int bufferSize, OctoBuffer tx, Channel3 sink) {
        super(source.getRequest());

        // Both channels must belong to the same request as this operation.
        if (sink.getRequest() != component) {
            Assert.throwIfFalse(false, "prirono.syncexec2.operations.OperationTunnel.java(OperationTunnel.java:69)");
        }

        if (tx == null) {
            tx = new OctoBuffer(bufferSize);
        }


        this.source = source;
        // Example: a requested size of 1024 with a supplied buffer of capacity 4080 gives 4080.
        this.bufferSize = Math.max(bufferSize, tx.capacity());

        this.sink = sink;
        this.buffer = tx;

        startWith(source);
        startWith(sink);
    }


    @Override
    protected void onStart() {

        flushPending();
        // A buffer already holding bufferSize bytes or more is drained first, so the tunnel starts
        // on the sink; otherwise it starts by reading the source.
        if (buffer.peekChar() >= bufferSize) {
            sink.addListener(this);
        } else {
            source.addListener(this);
        }
    }

    @Override
    protected void reset() {
        source.removeListener(this);
        // If the peer has already closed, the peer's closeAfterPeer releases the peer's buffers.
        // Otherwise the peer's buffers are released, or the source is closed when there is no peer
        // and closeOnEnd is set, and then this side's buffers are released.
        if (peer != null && peer.isClosed()) {
            peer.closeAfterPeer();
        } else {
            if (peer != null) {
                peer.releaseBuffers();
            } else if (closeOnEnd) {
                source.onClose();
            }

            releaseBuffers();
        }
    }


    private void flushPending() {
        // Nonzero flags are handed to scheduleDelayed before each move of data.
        if (flags != 0) {
            scheduleDelayed(flags);
        }

    }

}
