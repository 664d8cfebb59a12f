package prirono;

import prirono.util.OctoBuffer;

/**
 * Server-channel for generic usage
 * 
 * 
 */
public class RoutedSocket extends WrappedSocket implements ConnectableSource
{
	private ChannelHandler handler;
	private final SocketSystem hub;
	private ComponentFactory route;
	
	/**
	 * Creates a new server channel based on a {@link SocketContext}.
	 * 
	 * @param context
	 */
	public RoutedSocket(SocketContext context, ComponentFactory settings)
	{
		super(context.component);
		hub = context.system;
		this.route = settings;
	}

	/**
	 * Passes an incoming message to the handler, or rejects it when the
	 * socket has shut down or no handler is set.
	 * 
	 * @param reader
	 * @param to
	 */
	@Override
	public void handle(OctoBuffer reader, Channel to)
	{
		component.checkThread();
		// Messages arriving after shutdown or before a handler is set are closed rather than
		// dropped silently.
		if (isClosed() || handler == null)
		{
			if (getHub().config.rejectEnabled)
				Log2.log(LOG_REJECTION
					+ to.getInbound() + " --> " + route
					+ (isClosed()
						? REASON_SHUTDOWN
						: REASON_NULL_HANDLER), 15, "socksys");
			to.onClose();
		} else
		{
			// Tracing skips handlers that are themselves channel markers, so a message is not
			// logged twice on its way through wrapped sockets.
			if (getHub().config.traceEnabled
				&& !(handler instanceof ChannelHandlerMarker))
				Log2.log(LOG_RECEIVED
					+ to.getInbound() + " --> " + route + " --> "
					+ handler, 15, "socksys");

			handler.handle(reader, to);
		}
	}

	//
	//	PRIVATE
	//
	
	private static final String LOG_REJECTION = "Rejecting ",
		LOG_RECEIVED = "Received ";
	
	private static final String REASON_SHUTDOWN = ": server socket has shut down", 
		REASON_NULL_HANDLER = ": no receiver set";

	//
	//	PROTECTED
	//

    
    @Override
    protected void onEvent(ConnectionSpec ev)
    {
        // A changed endpoint must keep the same class; a mismatch is reported through an assertion
        // before the new value is adopted.
        if (!ev.equals(route))
        {
            if (ev.getClass() != route.getClass())
                Assert.check(false, route+" became "+ev+" in "+ this);
            route = (ComponentFactory)ev;
        }
    }
    
	/**
	 * Register the given object as the callback for handling new incoming
	 * TcpSocketChannels.
	 */
	@Override
	public final void connect(ChannelHandler b)
	{
		// Replaces any earlier handler; only the last one receives messages.
		handler = b;
	}

	public final void setRoute(ComponentFactory value)
	{
		route = value;
	}
    
	@Override
	public final ComponentFactory getEndpoint()
	{
		return route;
	}
    

    @Override
    public ConnectionSpec createEvent()
    {
        return getEndpoint();
    }
    
    @Override
    public final void initHandler(EssentialChildIface slave)
    {
        super.initHandler(slave);
    }

	@Override
	public final boolean needsTransform()
	{
		return route.getAttribute(AddressProperty.FILTER) != null;
	}

	public final SocketSystem getHub()
	{
		return hub;
	}
	

}
