/*
 * Template for opening client and server sockets and selector loops; a subclass supplies the
 * concrete channels through the new methods. openClient and openServer set address reuse and then
 * pass the address on. If an IOException occurs in that step, they close the new socket through
 * invoke before rethrowing.
 */
package prirono;

import java.io.IOException;

public abstract class TransportFactory2 {
	public static final TransportConfig DEFAULT = new TransportConfig();

	public final ConnectionStream openClient(
			boolean buffer, Encodable addr) throws IOException {
		ConnectionStream socket = newClientChannel();
		try {
			socket.setReuseAddress2(buffer);
			socket.offer(addr);
			return socket;
		} catch (IOException e) {
			socket.invoke();
			throw e;
		}
	}

	public final StreamConnector openServer(
			Encodable addr, int backlog, boolean reuseAddress) throws IOException {
		// A nonzero backlog without address reuse fails the Assert check before any socket is
		// opened.
		if (!reuseAddress && backlog != 0)
			Assert.check(false, "Must reuse address when we have non-zero extra sockets");
		StreamConnector serverSocket = newServerChannel();
		try {
			serverSocket.setReuseAddress2(reuseAddress);
			serverSocket.send(addr);
			return serverSocket;
		} catch (IOException e) {
			serverSocket.invoke();
			throw e;
		}
	}

	public final StreamConnector openServerDefault(
			Encodable addr, boolean reuseAddress) throws IOException {
		return openServer(addr, 0, reuseAddress);
	}

	public final SelectionLoop openSelector() throws IOException {
		// openSelector always asks for a multithreaded loop.
		return newSelector(true);
	}

	public abstract StreamConnector newServerChannel() throws IOException;

	public abstract ConnectionStream newClientChannel() throws IOException;

	public abstract SelectionLoop newSelector(boolean multithreaded)
			throws IOException;

	public abstract String toString();

}
