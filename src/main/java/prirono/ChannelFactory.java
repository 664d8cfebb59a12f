/*
 * Declares two operations: creating a source channel from a socket context and connector, and
 * connecting to an address.
 */
package prirono;

public interface ChannelFactory
{
    public ConnectableSource createChannel(SocketContext context, Connector ins);
    public void connect(Encodable address, boolean relayAvailable, Connector filter, ConnectingStream target);
}
