/*
 * Multiplexes many sessions over one stream of XML packets, each tagged with an id attribute. Peer
 * packets come in through accept and go to the registered session for their id. An open with an
 * unknown id instead builds a new ClientSession around the factory's channel. create starts a
 * ConnectSession for outgoing use. Outgoing packets pass through send to the node sink, so
 * setNodeSink must be called before any traffic; sessions leave the map through unregister.
 */
package prirono.client;

import prirono.AttemptBase;
import prirono.Assert;
import prirono.Log2;
import prirono.SyncTsComponent;
import prirono.client.problem.Problem;
import prirono.client.problem.StandardProblems;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.LongCounter;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.NamespaceResolver;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class SessionManager extends AttemptBase implements SessionFactoryProvider, XmlExchange, ProtocolConstants {
  /**
   * Static, so ids are drawn from one counter for every manager in the process, not one per
   * manager.
   */
  private static final LongCounter idGenerator = new LongCounter(0L);

  private SessionFactory           factory;
  private NodeConsumer             nodeSink;
  private final HashMap            sessions    = new HashMap();
  private final String             prefix;

  public SessionManager(final boolean master, final SyncTsComponent parent) {
    super(parent);
    this.prefix = master ? "m" : "s";
  }

  @Override
  public final XmlChannel create(final String type, final MapCollection params) {
    // With master true and a counter value of 7 the id is "m7"; a non-master manager would give
    // "s7".
    final String sessionId = this.prefix + idGenerator.incrementAndGet();
    final ConnectSession exchange = new ConnectSession(this, type, sessionId);
    register(exchange, sessionId);
    return exchange;
  }

  @Override
  public final void accept(final XmlNode packet) {
    // shouldLog always returns false in this final class, so this branch logs nothing.
    if (shouldLog(false, packet)) { // write to log
      Log2.log(this.prefix + " received:\n" + packet.toPrettyString(), 15, "xmlcon");
    }
    final String sessionId = XmlAttributeParser.getStringAttribute((NamespaceResolver) packet, "id", (String) null);
    // A packet without an id cannot be routed, and the whole manager fails rather than just one
    // session.
    if (sessionId == null) {
      fail(StandardProblems.streamError("no id attribute"));
      return;
    }
    final Session session = (Session) this.sessions.get(sessionId);
    if (session != null) {
      session.receive(packet);
      return;
    }
    // For an unknown id, only an open packet can start something new.
    if ("open".equals(packet.getOrDefault("cmd", (String) null))) {
      final String type = packet.getOrDefault("type", (String) null);
      if (type != null && this.factory != null) {
        final HashMap map = new HashMap();
        // The factory gets the open packet itself in the values map, under TYPE_ID.
        map.put(SessionFactory.TYPE_ID, packet);
        final XmlChannel factory = this.factory.create(type, map);
        if (factory != null) {
          // The ClientSession constructor hands this open packet on to the new channel.
          final ClientSession session2 = new ClientSession(this, sessionId, factory, packet);
          register(session2, sessionId);
          return;
        }
      }
      // Reached when the type attribute is missing, no factory is set, or the factory returned
      // null. The peer gets an immediate close with an unknown-type problem for that id, and
      // nothing is registered.
      final XmlNode packet2 = new XmlNode("e").setAttribute("id", sessionId).setAttribute("cmd", "close");
      Problem.writeTo(packet2, StandardProblems.unknownType(type));
      send(packet2);
    } else {
      // Anything other than open for an unknown id is only logged and dropped.
      Log2.log("Recieved xml for unknown session " + sessionId + "; ignores it.", 10, "xmlcon");
    }
  }

  /**
   * Called when the socket has gone: stops the manager, so that close may follow.
   */
  public final void disconnect() {
    complete(40004);
  }

  public final void close() {
    // close must only be called while the manager is stopping; otherwise the check fails.
    if (!isStopping()) {
      Assert.check(false,
          "prirono.client.xml.exchange.XmlSessionFactoryExchangeFromXmlExchange.java(XmlSessionFactoryExchangeFromXmlExchange.java:78)");
    }
    // The sessions are closed later on the executor, not within this call.
    executor.execute(new ShutdownTask(this));
  }

  public final void setNodeSink(final NodeConsumer sink) {
    this.nodeSink = sink;
  }

  public final void setFactory(final SessionFactory factory) {
    this.factory = factory;
  }

  private void register(final Session exchange, final String sessionId) {
    // The session is started as a child before it becomes reachable through the map.
    startChild(exchange);
    this.sessions.put(sessionId, exchange);
  }

  protected boolean shouldLog(final boolean outgoing, final XmlNodeView node) {
    return false;
  }

  public final void send(final XmlNode packet) {
    if (shouldLog(true, packet)) {
      Log2.log(this.prefix + " send:\n" + packet.toPrettyString(), 15, "xmlcon");
    }
    // nodeSink is null until setNodeSink has been called.
    this.nodeSink.accept(packet);
  }

  final void unregister(final String sessionId) {
    Log2.log(this.prefix + " unregisters session " + sessionId, 15, "xmlcon");
    // Later packets with this id are treated as unknown: an open starts a new session, and
    // anything else is logged and dropped.
    this.sessions.remove(sessionId);
  }

  static HashMap getSessions(final SessionManager manager) {
    return manager.sessions;
  }
}
