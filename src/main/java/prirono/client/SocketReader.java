/*
 * Socket listener action for a SocketConnection. Each perform moves available data from the socket
 * into the connection's read buffer, then splits it into C strings, parses each as XML and hands
 * the nodes to the connection's node sink. End of stream, a parse error, or an unfinished document
 * over the size limit shuts the connection down.
 */
package prirono.client;

import prirono.Action;
import prirono.Log2;
import prirono.util.ContextException;
import prirono.util.EndOfBufferException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

public class SocketReader implements Action {
  final SocketConnection connection;

  @Override
  public void perform() {
    final int readAmount = this.connection.socket.write(SocketConnection.getReadBuffer(this.connection));
    // -1 is taken as end of stream; 0 means nothing new arrived, so no parsing is attempted.
    if (readAmount == -1) {
      Log2.log("Got eof when reading from socket", 15, SocketConnection.getLogPrefix(this.connection));
      SocketConnection.closeWith(this.connection, 40103);
    } else {
      if (readAmount == 0) return;
      // One read can bring several documents; the loop handles every complete one before
      // returning.
      while (!SocketConnection.getReadBuffer(this.connection).isEnd()) {
        final String xml;
        try {
          xml = SocketConnection.getReadBuffer(this.connection).readCStringUtf8();
        } catch (final EndOfBufferException e) {
          // An incomplete document stays in the buffer for the next perform, unless more than
          // 1048576 (1 MiB) is already pending.
          if (SocketConnection.getReadBuffer(this.connection).peekChar() > 1048576) {
            Log2.log("Xml document too large: " + SocketConnection.getReadBuffer(this.connection).peekChar(), 10, SocketConnection.getLogPrefix(this.connection));
            SocketConnection.closeWith(this.connection, 40099);
            return;
          }return;
        }
        final XmlNode node;
        try {
          node = XmlParser.parse(xml);
        } catch (final ContextException ex) {
          Log2.log("When parsing " + xml + " from socket: " + ex, 15, SocketConnection.getLogPrefix(this.connection));
          // A malformed document shuts the connection down with the same code, 40099, as oversized
          // data.
          SocketConnection.closeWith(this.connection, 40099);
          return;
        }
        if (this.connection.shouldLogRaw(xml, node)) {
          Log2.log("We received on socket:\n" + xml, 15, SocketConnection.getLogPrefix(this.connection));
        }
        // setNodeSink must have been called before data arrives, otherwise the sink is null here.
        SocketConnection.getNodeSink(this.connection).accept(node);
      }
    }
  }

  SocketReader(final SocketConnection connection) {
    this.connection = connection;
  }
}
