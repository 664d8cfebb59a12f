package prirono.session;

import prirono.Channel;
import prirono.SyncTsComponent;
import prirono.client.SocketConnection;
import prirono.util.ByteReader;
import prirono.util.xml.XmlNodeView;

public class HandshakeHandler extends SocketConnection
{
  final SocketConnectTask task;
  boolean waitingForHandshake = true; // Cleared when the handshake reply has arrived

  // True while the socket runs and the handshake reply has not arrived.
  boolean isWaitingForHandshake()
  {
    return waitingForHandshake && isRunning();
  }

  @Override
  public boolean shouldLogRaw(final String s, final XmlNodeView nw)
  {

    // Every raw node is pretty-printed under the "scon" tag. The method always returns true.
    StreamSystem.log(s+": "+nw.toPrettyString(),15, "scon");
    return true;

  }

  HandshakeHandler(final SocketConnectTask owner, final SyncTsComponent syncTsComponent,final ByteReader reader, final Channel channel, final String port)
  {
    super(syncTsComponent, reader, channel,port);
    task = owner;
  }
}
