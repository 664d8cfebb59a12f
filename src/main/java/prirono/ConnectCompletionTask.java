/*
 * Finishes a connect once the ConnectionRead reports its outcome: on success the channel is
 * recorded as the connector's connected stream and the connector is started on it; on failure the
 * reason is logged, reported to the connector, and any connected stream already recorded is
 * closed.
 */
package prirono;

public class ConnectCompletionTask implements Runnable {

    final ConnectingStream connector;
    private final ConnectionRead piper;
    private final Channel connection;

    @Override
    public void run() {
        if (piper.isOk()) {
            ConnectingStream.setConnectedStream(this.connector, this.connection);
            // The cast requires the channel given at construction to be a SocketEndpoint.
            ConnectingStream.startOn(connector, (SocketEndpoint) connection);
        } else {
            Log2.log("Failed connect to " + ConnectingStream.getAddress(connector) + ": piper shut down " + piper.getMessage(), 15, "socksys");
            connector.onSocketFailed(piper, "pipeliner");
            if (ConnectingStream.getConnectedStreamOf(this.connector) != null) {
                ConnectingStream.getConnectedStreamOf(this.connector).onClose();
            }
        }

    }

    ConnectCompletionTask(ConnectingStream connector, ConnectionRead pipeliner, Channel endpoint) {
        this.connector = connector;
        this.piper = pipeliner;
        this.connection = endpoint;
    }

}
