/*
 * SocketConnection that can also open a ConnectionStream, possibly throwing IOException.
 */
package prirono;

import java.io.IOException;

public interface StreamConnector extends SocketConnection {
	ConnectionStream openConnection()throws IOException;
}
