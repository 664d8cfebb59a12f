/*
 * Contract for what SessionManager keeps per id: receive gets the peer's packets for that id, and
 * ShutdownTask calls close on each.
 */
package prirono.client;

import prirono.Startable;
import prirono.util.xml.XmlNode;

public interface Session extends ProtocolConstants, Startable {
  void receive(XmlNode node);

  void close();
}
