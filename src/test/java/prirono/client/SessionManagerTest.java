package prirono.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

/** Session rules of SessionManager, seen from the peer's end of a loopback socket. */
public class SessionManagerTest {
  private Loopback link;

  @Before
  public void connect() throws Exception {
    link = new Loopback(true);
  }

  @After
  public void close() throws Exception {
    link.close();
  }

  @Test
  public void messageWithoutIdFailsTheManager() throws Exception {
    link.write("<e cmd=\"open\" type=\"pull\"/>\0");
    assertTrue(Loopback.waitEnded(link.manager));
    final Problem problem = Problem.fromHolder(link.manager);
    assertEquals(302, problem.errno);
    assertTrue(problem.hasItem("protoerr"));
  }

  @Test
  public void openOfUnknownTypeIsAnsweredWithClose() throws Exception {
    link.write("<e id=\"n1\" cmd=\"open\" type=\"nosuch\"/>\0");
    final XmlNode close = link.readNode();
    assertEquals("close", close.getOrDefault("cmd", null));
    assertEquals("n1", close.getOrDefault("id", null));
    final Problem problem = Problem.fromNode(close, false);
    assertEquals(601, problem.errno);
    assertArrayEquals(new String[] { "nosuch" }, problem.findItem("unknowntype").args);
    assertFalse(link.manager.isDone());
  }

  @Test
  public void sessionOpenedHereWantsIsopenFirst() throws Exception {
    // Status messages may come before isopen; after isopen anything goes.
    final ConnectSession good = open();
    final String id = openedId("pull");
    link.write("<e id=\"" + id + "\" cmd=\"statusupdate\"/>\0<e id=\"" + id + "\" cmd=\"isopen\"/>\0<e id=\"" + id + "\" cmd=\"data\"/>\0");
    assertEquals("statusupdate", link.nextReceived(5000).getOrDefault("cmd", null));
    assertEquals("isopen", link.nextReceived(5000).getOrDefault("cmd", null));
    assertEquals("data", link.nextReceived(5000).getOrDefault("cmd", null));
    assertFalse(good.isDone());

    // Any other first reply fails the session, which then closes it with its problem.
    final ConnectSession bad = open();
    final String badId = openedId("pull");
    link.write("<e id=\"" + badId + "\" cmd=\"data\"/>\0");
    assertTrue(Loopback.waitEnded(bad));
    final XmlNode close = link.readNode();
    assertEquals("close", close.getOrDefault("cmd", null));
    assertEquals(badId, close.getOrDefault("id", null));
    assertEquals(302, Problem.fromNode(close, false).errno);
    assertFalse(good.isDone());
  }

  @Test
  public void problemNodeKeepsErrnoItemsAndArgs() throws Exception {
    final ConnectSession session = open();
    final String id = openedId("pull");
    link.write("<e id=\"" + id + "\" cmd=\"isopen\"/>\0<e id=\"" + id + "\" cmd=\"close\"><problem errno=\"2412\">"
        + "<pitem problemid=\"link\"><parg arg=\"a\"/><parg arg=\"b\"/></pitem><pitem problemid=\"notfound\"/></problem></e>\0");
    assertTrue(Loopback.waitEnded(session));
    assertProblem(Problem.fromHolder(session));
    // The session answers the peer's close with a close carrying the same problem.
    final XmlNode close = link.readNode();
    assertEquals("close", close.getOrDefault("cmd", null));
    assertProblem(Problem.fromNode(close, false));
  }

  private static void assertProblem(final Problem problem) {
    assertEquals(2412, problem.errno);
    assertArrayEquals(new String[] { "a", "b" }, problem.findItem("link").args);
    assertTrue(problem.hasItem("notfound"));
    assertEquals(404, problem.getLength());
  }

  /** Creates a session on the manager and sends its open. */
  private ConnectSession open() throws Exception {
    return (ConnectSession) link.onThread(new Callable() {
      @Override
      public Object call() {
        final XmlChannel channel = link.manager.create("pull", null);
        channel.setListener(new NodeConsumer() {
          @Override
          public void accept(final XmlNode node) {
            link.received.add(node);
          }
        });
        channel.accept(new XmlNode("e").setAttribute("cmd", "open"));
        return channel;
      }
    });
  }

  /** Reads the open the SDK sent and returns its session id. */
  private String openedId(final String type) throws Exception {
    final XmlNode open = link.readNode();
    assertEquals("open", open.getOrDefault("cmd", null));
    assertEquals(type, open.getOrDefault("type", null));
    final String id = open.getOrDefault("id", null);
    assertTrue(id, id.startsWith("s"));
    return id;
  }
}
