/*
 * Holds the state of one outbound connect: the channel, target address, reader and writer
 * handlers, the success and failure counters, and two connection handles filled in later. onStart
 * builds a ConnectingStream from a Connector for the address and the inherited component,
 * registers it as a child and attaches a ConnectionStarter that receives this attempt. The static
 * accessors let other classes in the package read and set these private fields and reach the
 * inherited attachResource, addChild and codeTaskFor methods.
 */
package prirono;

import prirono.util.MutableInt;

public final class ConnectAttempt extends AttemptBase {

    /**
     * Both handles stay null until setConnectionHandle or setPendingConnection is called on this
     * attempt.
     */
    private ConnectionHandle2 connectionHandle;
    private ConnectionHandle2 pendingConnection;
    private ConnectingStream connector;
    private Channel connection;
    private Encodable address;
    private ChannelHandler2 reader;
    private ChannelHandler2 writer;
    /**
     * The success and failure MutableInt values come from the caller and are only exposed through
     * the static getters; this class never changes them.
     */
    private MutableInt successCallback;
    private MutableInt failureCallback;

    static void setConnectionHandle(ConnectAttempt attempt, ConnectionHandle2 connectionHandle1) {
        attempt.connectionHandle = connectionHandle1;
    }

    public ConnectAttempt(SyncTsComponent runner, Channel connection, Encodable address, ChannelHandler2 reader, ChannelHandler2 writercb, MutableInt succcb, MutableInt failcb) {
        super(runner);
        this.connection = connection;
        this.address = address;
        this.reader = reader;
        this.writer = writercb;
        this.successCallback = succcb;
        this.failureCallback = failcb;
    }

    @Override
    protected void onStart() {
        // The connector is built only when the attempt starts, so getConnector returns null before
        // onStart has run.
        connector = new Connector(address).connect(component);
        addChild(connector);
        connector.setOnComplete(new ConnectionStarter(this));
    }

    static Channel getConnection(ConnectAttempt attempt) {
        return attempt.connection;
    }

    static MutableInt getFailureCallback(ConnectAttempt attempt) {
        return attempt.failureCallback;
    }

    static MutableInt getSuccessCallback(ConnectAttempt attempt) {
        return attempt.successCallback;
    }

    static void setPendingConnection(ConnectAttempt attempt, ConnectionHandle2 connectionHandle1) {
        attempt.pendingConnection = connectionHandle1;
    }

    static ChannelHandler2 getWriter(ConnectAttempt attempt) {
        return attempt.writer;
    }

    /**
     * Passes the channel to the inherited attachResource, while handleOutbound passes it to
     * addChild; each returns that method's boolean result.
     */
    static boolean handleInbound(ConnectAttempt attempt, Channel2 bytesRedirected) {
        return attempt.attachResource(bytesRedirected);
    }

    static ConnectingStream getConnector(ConnectAttempt attempt) {
        return attempt.connector;
    }

    static ConnectionHandle2 getPendingConnection(ConnectAttempt attempt) {
        return attempt.pendingConnection;
    }

    static boolean handleOutbound(ConnectAttempt attempt, Channel2 bytesRedirected) {
        return attempt.addChild(bytesRedirected);
    }

    static ChannelHandler2 getReader(ConnectAttempt attempt) {
        return attempt.reader;
    }

    static ConnectionHandle2 getConnectionHandle(ConnectAttempt attempt) {
        return attempt.connectionHandle;
    }

    /**
     * Forwards count to the inherited codeTaskFor and returns the Runnable it builds.
     */
    static Runnable createTask(ConnectAttempt attempt, int count) {
        return attempt.codeTaskFor(count);
    }
}
