/*
 * Two-way node endpoint: accept takes nodes in, and nodes going out are passed to the listener
 * given through setListener.
 */
package prirono.client;

import prirono.Startable;
import prirono.util.xml.XmlNode;

public interface XmlChannel extends Startable, XmlExchange, ProtocolConstants {
  void setListener(NodeConsumer sink);

  @Override
  public void accept(XmlNode node);

}
