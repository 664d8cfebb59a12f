/*
 * Delivers a socket's payload to a listener. A non-null payload is wrapped by StopReason.create
 * together with the socket, while a null payload yields StopReason.STOP with the socket as
 * context.
 */
package prirono.util;

import prirono.EventListener;
import prirono.SocketEndpoint;
import prirono.StopReason;

public class ResultDelivery  implements Runnable  {

	private final SocketEndpoint socket;
	private final EventListener listener;

	@Override public void run() {
		Object result = socket.getPayload();
		if (result != null) this.listener.onMessage(StopReason.create(socket,
	   result));
		else listener.onMessage(StopReason.STOP.withContext(socket));
	}

	ResultDelivery (SocketEndpoint socket, EventListener listener) {
	  this.socket = socket;
	  this.listener = listener;
	}
}
