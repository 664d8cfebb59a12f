package prirono.util;

import prirono.EventHandler;
import prirono.SocketEndpoint;
import prirono.StopReason;

/**
Passes the result of a {@link SocketEndpoint} request to its {@link EventHandler}.
*/
public class CancelRunnable  implements Runnable {
	
	private final EventHandler handler;
	
	private final SocketEndpoint
	  request;
	
	CancelRunnable (EventHandler handler,
	  SocketEndpoint request
	)
	{
	  this.handler = handler;
	  this.request = request;
	}
	
	@Override public void run() {
	  // The result is read at run time and may be null.
	  handler.accept(StopReason.create(request, request.getPayload()));
	}
	@Override public String toString() {
	  // Shows only the handler, not the request.
	  return "arNevermind on " + handler;
	}
}
