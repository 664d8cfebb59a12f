/*
 * Callback for a socket connection: builds a stream task for a SelectionLoop, sends Encodable
 * messages, sets socket options and returns the last message.
 */
package prirono;

import java.io.IOException;
import java.net.SocketException;

public interface SocketConnection extends Callback {
		
	AbstractTask createStream(SelectionLoop loop);
	
	@Override
	void invoke();
	
	void send(Encodable s)throws IOException;
		
	void setNoDelay(boolean nodelay) throws IOException;
		
	void setReuseAddress2(boolean reuse) throws SocketException;
			
	Encodable getLastMessage();
}
