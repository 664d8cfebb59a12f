package prirono.session;

import prirono.Channel;
import prirono.Channel2;
import prirono.ConnectingStream;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * Runs when a connect attempt completes. Resetting the connecting state comes first on both paths.
 * On success the shutdown task and xml forwarder are attached before the connection starts, and
 * the "prirono-connect" greeting, advertising version v1, is the first node sent.
 */
public class SocketConnectTask implements Runnable {

	final PrironoConnection connection;

	SocketConnectTask(PrironoConnection connection,
			ConnectingStream stream, String host, int port) {
		this.connection = connection;
		this.sessionSource = stream;
		this.host = host;
		this.port = port;
	}

	private final ConnectingStream sessionSource;
	private final String host;
	private final int port;

	@Override
	public void run() {
		PrironoConnection.setConnecting(connection, false);
		if (sessionSource.isConnected()) {
			StreamSystem.log("We are connected (SocketConnection).",
					15, "scon");
			Channel stream = sessionSource.getConnectedStream();
			PrironoConnection.setHandshake(connection,
					new HandshakeHandler(this, connection.syncComponent, new OctoBuffer(),
							stream, "josa2"));
			PrironoConnection.setConnection(connection,
					(Channel2) PrironoConnection.getConnection(connection));
			PrironoConnection.getConnection(connection).offerTask(
					new SocketShutdownTask(this, host, port));
			PrironoConnection.getConnection(connection).setNodeSink(
					new XmlForwarder(this));
			PrironoConnection.getConnection(connection).start();
			PrironoConnection.getConnection(connection).accept(
					(new XmlNode("prirono-connect")).setAttribute(
							"supportedversions", "v1"));
		} else {
			// The failure is reported to the connection; no channel is set up.
			PrironoConnection.onConnectFailed(connection);
		}
	}

	static PrironoConnection connectionOf(SocketConnectTask task) {
		return task.connection;
	}
}
