/*
 * Concrete TransportFactory2 that opens java.nio socket, server socket and selector channels and
 * wraps each in this package's connection and loop types. newSelector builds the same
 * NioSelectorLoop whatever the multithreaded flag is.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Opens sockets using the java.nio library
 */

public final class JavaNioFactory extends TransportFactory2 {

	public ConnectionStream newClientChannel() throws IOException {
		return new NioSocketConnection(SocketChannel.open(), false);
	}

	public StreamConnector newServerChannel() throws IOException {
		return new ServerSocketConnector(ServerSocketChannel.open());
	}

	public SelectionLoop newSelector(boolean multithreaded)
			throws IOException {
		return new NioSelectorLoop(this, Selector.open());
	}

	public String toString() {
		return "JavaNIO";
	}

}
