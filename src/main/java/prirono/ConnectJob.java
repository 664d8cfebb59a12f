package prirono;

import java.io.IOException;

/**
 * Connects a TCP socket on a thread of its own and hands the new channel to the stream; the
 * client counterpart of TcpListener.
 */
public class ConnectJob extends BlockingOperation
{
  private ConnectionStream socket; // Set once the connect succeeded, until the channel is made.

  final TcpSocketFactory parent;
  private final SelectorManager factory;
  private final boolean reuseAddress;
  private final Connector remote;
  private final ConnectingStream stream;
  private boolean delivered;

  @Override
  protected Keyed takeResult()
  {
    // A failed connect becomes status 40100 carrying the exception message.
    try
    {
      socket = parent.factory.openClient(reuseAddress, remote.descriptor);
    }
    catch (IOException e)
    {
      Log2.log("Cannot connect to " + remote + ": " + e, 15, "osf2tcp");

      return StatusFactory.create(40100, e.getMessage());
    }

    return Status.OK;
  }

  ConnectJob(
      TcpSocketFactory tcp,
      SyncTsComponent i,
      String name,
      Encodable local,
      SelectorManager af,
      boolean reuseAddress,
      Connector remote,
      ConnectingStream stream)
  {
    super(i, name);

    parent = tcp;
    factory = af;
    this.reuseAddress = reuseAddress;
    this.remote = remote;
    this.stream = stream;
  }

  @Override
  protected void serveLoop()
  {
    // Once stopped without a channel, the socket is closed and the stream fails with the job's
    // status; otherwise the connected socket becomes a channel of this component.
    if (!isActive())
    {
      if (socket != null)
      {
        socket.invoke();
        socket = null;
      }
      if (!delivered)
        stream.onSocketFailed(this, "connect");
    }
    else
    {
      TcpChannel channel;
      try
      {
        channel = new TcpChannel(factory, socket, true);
      }
      catch (IOException e)
      {
        Log2.log("Cannot use socket to " + remote + ": " + e, 15, "osf2tcp");
        shutdownWith(StatusFactory.create(40102, e.getMessage()));
        return;
      }
      socket = null;
      delivered = true;
      complete(40001);
      stream.handle(null, channel);
    }
  }
}
