/*
 * NodeConsumer used as one end of a node exchange; it adds no methods of its own.
 */
package prirono.client;

public interface XmlExchange extends NodeConsumer {}
