/*
 * Callback that takes XML nodes one at a time; sessions, sinks, the manager and the socket
 * connection pass nodes along through it.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

public interface NodeConsumer {
  void accept(XmlNode node);
}
