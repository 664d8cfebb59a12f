package prirono;

import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

public class ConnectingStream
  extends ConnectingSocket
  implements ChannelHandler
{
  private Channel connectedStream;
  private BinaryReader initialData;

  public static ConnectingStream createWithIndex(SocketContext ctx, ComponentFactory ep, int byteIdx)
  {
    return createWithHandler(ctx, ep, StatusFactory.create(byteIdx));
  }

  public final Channel getConnectedStream()
  {
    return this.connectedStream;
  }

  /**
   * True once the connection has completed with a channel.
   */
  public final boolean isConnected()
  {
    return this.connectedStream != null && isSilent();
  }

  static ConnectionSpec getAddress(ConnectingStream cs)
  {
    return cs.address;
  }

  public ConnectingStream(SocketContext ctx, ComponentFactory ep)
  {
    super(ctx, ep);
  }

  public final void connectTo(Channel socket)
  {
    if (this.initialData != null)
    {
      // Write the pending data first; if some is left, hand it to a writer and finish later.
      while ((!this.initialData.isEmpty()) && (socket.readFrom(this.initialData) > 0)) {}
      // When data is left and the socket still runs, the connection is completed later by
      // ConnectCompletionTask; otherwise it is completed at once, even with data left.
      if ((!this.initialData.isEmpty()) && (socket.isRunning()))
      {
        ConnectionRead ir = new ConnectionRead(socket, this.initialData);
        ir.start();
        ir.offerTask(new ConnectCompletionTask(this, ir, socket));
        return;
      }
    }
    this.connectedStream = socket;
    onSocketConnected((SocketEndpoint) socket);
  }

  static void startOn(ConnectingStream cs, SocketEndpoint socket)
  {
    cs.onSocketConnected(socket);
  }

  static void setConnectedStream(ConnectingStream cs, Channel value)
  {
    cs.connectedStream = value;
  }

  @Override
  public final void handle(OctoBuffer buf, Channel channel)
  {
    // This handler expects only a connect notification, never a data buffer.
    if (buf != null) {
      Assert.throwIfFalse(false, "prirono.socket3.stream.ConnectingStream.java(ConnectingStream.java:115)");
    }
    if (channel.isRunning()) {
      connectTo(channel);
    } else {
      // A channel that is not running at notification time closes this stream.
      onSocketFailed(channel, "created");
    }
  }

  public static ConnectingStream createWithHandler(SocketContext ctx, ComponentFactory ep, Keyed ec)
  {
    ConnectingStream ds = new ConnectingStream(ctx, ep);
    ds.failWith(ec);
    return ds;
  }

  public ConnectingStream(SocketContext ctx, ComponentFactory ep, BinaryReader initialData)
  {
    super(ctx, ep);
    this.initialData = initialData;
  }

  static Channel getConnectedStreamOf(ConnectingStream s)
  {
    return s.connectedStream;
  }
}
