/*
 * Runs on the component's thread and, unless the stream was aborted, asks the system connector to
 * open the stream, reporting to the callback.
 */
package prirono;

public class ConnectTask implements Runnable
{
	private final SocketContext context;
	private final ConnectingStream session;
	private final ConnectionMethod route;
	private final Connector callback;
	
	ConnectTask(SocketContext socketContext, ConnectingStream channel, ConnectionMethod connectionMethod, Connector selectorInboundChannel)
	{
		context = socketContext;
		session = channel;
		route = connectionMethod;
		callback = selectorInboundChannel;
	}
	
	@Override
	public void run()
	{
		context.component.checkThread();
		if (!session.isAborted()) {
		    // With a local address, its address and flag are passed. Without one, null and false
		    // are passed.
		    if (route.localAddress!=null) {
		        context.system.connector.connect(route.localAddress.address, route.localAddress.flag, callback, session);
		    } else {
		        context.system.connector.connect(null, false, callback, session);
		    }
		}
	}
}
