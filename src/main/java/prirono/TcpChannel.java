/*
 * Adapts a ConnectionStream to the Channel interface for a SelectorManager. Local and remote
 * addresses are read from the stream once it reports the connection finished, at construction, in
 * initialize or in initializeWith, and placeholder Encodables replace null results. Transfers
 * delegate to the stream: an IOException is logged and closes the channel with a status built from
 * code 40102, and the returned count is then worked out from how far the buffer's peekChar value
 * moved. process hands the channel and buffer to a handler on the manager's component, or detaches
 * the channel from the manager and schedules a SocketMoveTask on another component.
 */
package prirono;

import java.io.IOException;

import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

/**
 * A TCP channel wrapping a socket channel. The local and remote addresses are
 * recorded once the connection is established.
 */
public final class TcpChannel extends ChannelBase implements Channel {

    /**
     * Set only by initAddresses; stays null until the stream reports the connection finished.
     */
    private Encodable localAddress;
    private Encodable remoteAddress;
    private boolean shutdownRequested;
    final SelectorManager manager;
    private final ConnectionStream channel;

    /**
     * Writes the data of inputBuffer to the channel
     * @param inputBuffer data to send
     * @return the number of bytes written
     */
    private int writeBuffered(BinaryReader inputBuffer) {
        // peekChar is read before the transfer so that, after a failure, its later value shows how
        // much was consumed.
        int available = inputBuffer.peekChar();
        if (available > 0) {
            reserve(8);
        }
        int bytesRead;
        try {
            bytesRead = channel.readBuffer(inputBuffer);
        } catch (IOException e) {
            handleIoFailure(e);
            // Example: peekChar 100 before and 40 after a failed transfer gives a count of 60.
            bytesRead = available - inputBuffer.peekChar();
        }
        return bytesRead;
    }

    private boolean initAddresses(boolean finished) throws IOException {
        boolean initialized = false;
        // When finished is false nothing is set and false is returned, so the addresses keep their
        // earlier values.
        if (finished) {
            initialized = true;
            this.localAddress = channel.getLastMessage();
            this.remoteAddress = channel.getSink();

            // Null results are logged and replaced with fixed placeholder Encodables, so
            // getInbound and getOutbound get a non-null address once initialization has run.
            if (this.localAddress == null) {
                Log2.log("Could not get local address for wrapping OctoSocketChannel - remote is " + this.remoteAddress, 138, "TcpSel");
                this.localAddress = new Encodable(2131560521, 0);
            }

            if (this.remoteAddress == null) {
                Log2.log("Could not get remote addresses for wrapping OctoSocketChannel - local is " + this.localAddress, 138, "TcpSel");
                this.remoteAddress = new Encodable(-1442906114, 65534);
            }
        }
        return initialized;
    }

    /**
     * If started is false the addresses stay null until initialize or initializeWith sees a
     * finished connection.
     */
    TcpChannel(SelectorManager context, ConnectionStream s, boolean started) throws IOException {
        super(context, s);
        this.manager = context;
        this.channel = s;
        initAddresses(started);
    }

    @Override
    public int readFrom(BinaryReader inputBuffer) {
        int gap = writeBuffered(inputBuffer);
        // The transfer runs whether or not a handle is set; removeListener is called only
        // afterwards.
        if (handle != null) {
            removeListener((Refreshable) null);
        }
        return gap;
    }

    @Override
    public void connect() {
        // The flag is set even when the channel is already closed; the flush and listener removal
        // happen only while it is open, and removeListener still runs after a failed flush.
        this.shutdownRequested = true;
        if (this.isOpen()) {
            try {
                channel.flush();
            } catch (IOException e) {
                handleIoFailure(e);
            }
            removeListener((Refreshable) null);
        }
    }

    /**
     * Reads from the channel into outputBuffer; returns -1 if the handle is
     * already set
     * @param outputBuffer the buffer that data read should be placed in
     * @param limit max number of bytes to read
     * @return the number of bytes read, or -1
     */
    private int writeBytes(OctoBuffer outputBuffer, int limit) {
        int result;
        // With a handle set the stream is not touched and -1 is returned.
        if (handle != null) {
            result = -1;
        } else {
            if (limit > 0) {
                reserve(4);
            }

            final int wordsRead = outputBuffer.peekChar();
            try {
                result = channel.readInto(outputBuffer, limit);
            } catch (IOException e) {
                this.handleIoFailure(e);
                // Here the count grows with peekChar: for example, 10 before and 25 after a failed
                // read gives 15.
                result = outputBuffer.peekChar() - wordsRead;
            }
        }
        return result;
    }

    private void handleIoFailure(IOException e) {
        Log2.log(e, "Shutting down " + this + " due to exception", 15, "socksys");
        // Callers work out their own partial counts after this closes the channel.
        this.closeWith(StatusFactory.create(40102, e.getMessage()));
    }

    static SelectorManager getManager(TcpChannel tcpChannel) {
        return tcpChannel.manager;
    }

    @Override
    public boolean process(SyncTsComponent target, OctoBuffer obuf, ChannelHandler scheduled) {
        boolean hasDeliveredData = false;
        manager.component.checkThread();
        setContextName("moveComponent");
        // When a handle is already set nothing is done and false is returned.
        if (handle == null) {
            // On the same component the handler receives the buffer and this channel directly,
            // with no move.
            if (target == manager.component) {
                scheduled.handle(obuf, this);
                hasDeliveredData = true;
            } else {
                // Under manager.lock any pending action is performed and the channel leaves the
                // manager's set, so the select thread's key refresh and exit collection no longer
                // include it.
                synchronized (manager.lock) {
                    if (pendingAction != null) {
                        pendingAction.perform();
                    }
                    manager.channels.remove(this);
                }
                super.release();

                // If the target refuses the task the stream is invoked and false is returned; the
                // channel has already left the manager either way.
                if (target.scheduleMT(new SocketMoveTask(this, target, scheduled, obuf))) {
                    hasDeliveredData = true;
                } else {
                    Log2.log("Cannot move " + this + " to shut-down " + target, 15, "TcpSel");
                    channel.invoke();
                }
            }
        }
        return hasDeliveredData;
    }

    public boolean initialize() throws IOException {
        // channel.finish completes a pending connect; initializeWith instead passes localAddress
        // to channel.offer. Both return whether the addresses were recorded.
        reserve(2);
        return initAddresses(channel.finish());
    }

    public boolean initializeWith(Encodable localAddress) throws IOException {
        return initAddresses(channel.offer(localAddress));
    }

    @Override
    public int write(OctoBuffer outputBuffer, int limit) {
        int result = writeBytes(outputBuffer, limit);
        if (this.handle != null) {
            this.removeListener((Action) null);
        }
        return result;
    }

    /**
     * Writes all bytes of iBuffer to the channel if its size is at most limit,
     * otherwise only limit bytes are written
     * @param iBuffer data to send
     * @param limit max number of bytes to write
     * @return the number of bytes sent to the channel
     */  
    @Override
    public int writeTo(BinaryReader iBuffer, int limit) {
        int gap;
        // Example: with 300 bytes and a limit of 100, a 100-byte slice goes to readFrom and the
        // original buffer skips the count that readFrom reports.
        if (iBuffer.peekChar() <= limit) {
            gap = readFrom(iBuffer);
        } else {
            gap = readFrom(iBuffer.slice(limit));
            iBuffer.skipBytes(gap);
        }
        return gap;
    }

    static ConnectionStream getChannel(TcpChannel tcpChannel) {
        return tcpChannel.channel;
    }

    @Override
    public int getPriority() {
        return 536;
    }

    @Override
    public String toString() {
        // Reads both endpoints from the stream each time instead of using the fields recorded at
        // initialization.
        return channel == null ? super.toString() + " (channel==null)" : "TCP socket " + channel.getLastMessage() + " --> " + channel.getSink();
    }

    @Override
    public int write(OctoBuffer outputBuffer) {
        // Without an explicit limit, 100000 is used.
        return write(outputBuffer, 100000);
    }

    @Override
    public ComponentFactory getInbound() {
        // Inbound uses the remote address and outbound the local one; both are null if the
        // addresses were never initialized.
        return new Connector(remoteAddress);
    }

    @Override
    public ComponentFactory getOutbound() {
        return new Connector(localAddress);
    }

}
