/*
 * Node consumer that passes each received xml node to the connection of its connect task through
 * PrironoConnection.handleXml, with no filtering of its own.
 */
package prirono.session;

import prirono.client.NodeConsumer;
import prirono.util.xml.XmlNode;

/**
 * Forwards xml messages to the connection manager.
 * 
 */
public class XmlForwarder implements NodeConsumer {
  final SocketConnectTask owner; 
  XmlForwarder(SocketConnectTask tmp) {                                                                                 
                                                  owner = tmp; }

  public void accept(XmlNode xml) {
    PrironoConnection.handleXml(SocketConnectTask.connectionOf(owner), xml);
  }
}
