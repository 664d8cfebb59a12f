package prirono;

/**
 * Creates channels and opens connections for a channel query.
 */
public interface ChannelFactory
{
    public ConnectableSource createChannel(SocketContext context, ChannelQuery ins);
    public void connect(Descriptor address, boolean relayAvailable, ChannelQuery filter, ConnectingStream target);
}
