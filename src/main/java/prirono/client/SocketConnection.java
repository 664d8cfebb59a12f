/*
 * Moves XML documents between the node pipeline and a socket channel. Outgoing nodes arrive
 * through accept, are serialised and appended to the write buffer, which a ConnectionRead child
 * takes over the socket. Incoming bytes are gathered in the read buffer by the SocketReader
 * listener, which parses them and passes the nodes to the node sink. onStart must run before stop,
 * since it creates socketWriter.
 */
package prirono.client;

import prirono.AttemptBase;
import prirono.Channel;
import prirono.ConnectionRead;
import prirono.Log2;
import prirono.StopReason;
import prirono.SyncTsComponent;
import prirono.Action;
import prirono.util.ByteReader;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public class SocketConnection extends AttemptBase implements XmlExchange {
  private OctoBuffer     writeBuffer;
  private ConnectionRead socketWriter;
  private NodeConsumer   nodeSink;
  private final OctoBuffer         readBuffer = new OctoBuffer();
  private final Action    reader     = new SocketReader(this);
  public final Channel      socket;
  private String         logPrefix;

  @Override
  protected final void onStart() {
    this.writeBuffer = new OctoBuffer();
    this.socketWriter = new ConnectionRead(this.socket, this.writeBuffer);
    this.socketWriter.setBlocking(false);
    addChild(this.socketWriter);
    this.socket.addListener(this.reader);
    this.socketWriter.start();
  }

  @Override
  public final void accept(final XmlNode sn) {
    // Nodes that arrive while the connection is not running are dropped silently.
    if (!isRunning()) return;
    final String xml = sn.toIndentedString(2);
    if (shouldLogRaw(xml, sn)) {
      Log2.log("We send on socket:\n" + sn, 15, this.logPrefix);
    }
    // Each document is framed by writeCString, matching readCStringUtf8 on the reading side in
    // SocketReader.
    this.writeBuffer.writeCString(xml);
    this.socketWriter.retryPending();
    // Once more than 10485760 (10 MiB) is pending, the connection is shut down with code 40099
    // instead of letting the buffer keep growing.
    if (this.writeBuffer.peekChar() > 10485760) {
      Log2.log("There are " + this.writeBuffer.peekChar() + " bytes in the buffer, we shutdown as the other end is most likely not reading data", 138, this.logPrefix);
      shutdown(40099);
    }
  }

  public SocketConnection(final SyncTsComponent parent, final ByteReader initial, final Channel socket, final String logPrefix) {
    super(parent);
    this.socket = socket;
    this.logPrefix = logPrefix;
    // Bytes from initial go into the read buffer first, so SocketReader parses them ahead of
    // anything from the socket.
    if (initial != null) this.readBuffer.readWith(initial);
    addChild(socket);
  }

  static OctoBuffer getReadBuffer(final SocketConnection connection) {
    return connection.readBuffer;
  }

  /**
   * Returns false here; a subclass can override it to log raw XML in both directions.
   */
  public boolean shouldLogRaw(final String xml, final XmlNodeView sn) {
    return false;
  }

  static boolean closeWith(final SocketConnection connection, final int code) {
    return connection.shutdown(code);
  }

  @Override
  public final void stop(final StopReason reason) {
    // Runs before super.stop and uses the socketWriter created in onStart.
    this.socketWriter.readLoop();
    super.stop(reason);
  }

  static String getLogPrefix(final SocketConnection connection) {
    return connection.logPrefix;
  }

  public final void setNodeSink(final NodeConsumer sink) {
    this.nodeSink = sink;
  }

  static NodeConsumer getNodeSink(final SocketConnection connection) {
    return connection.nodeSink;
  }
}
