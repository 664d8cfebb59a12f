/*
 * Wraps an NIO server socket channel. send binds it to an address, openConnection accepts one
 * pending connection, and getLastMessage reports the bound local address.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class ServerSocketConnector extends SelectableChannelBase implements StreamConnector
{
    ServerSocketChannel channel;
    
    ServerSocketConnector(ServerSocketChannel channel)
    {
        this.channel = channel;
    }
    
    AbstractSelectableChannel channel()
    {
        return channel;
    }

    public ConnectionStream openConnection() throws IOException
    {
        SocketChannel accepted = channel.accept();
        // A non-blocking channel returns null from accept when no connection is pending, and that
        // null is passed on.
        return accepted == null ? null : new NioSocketConnection(accepted, true);
    }

    public void send(Encodable address) throws IOException
    {
        // A null address binds to an ephemeral port chosen by the system.
        channel.socket().bind(address == null ? null : SocketAddresses.toSocketAddress(address));
    }

    public Encodable getLastMessage()
    {
        return SocketAddresses.toNetAddress(channel.socket().getLocalSocketAddress());
    }

    public void setReuseAddress2(boolean reuse)
    {
        try {
            // A failure here is only logged.
            channel.socket().setReuseAddress(reuse);
        } catch (IOException e) {
            Log2.log((Object) ("When setting reuseAddress: " + e), (String) null, 138, "nio");
        }
    }
}
