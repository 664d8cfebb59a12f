package prirono.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.util.xml.XmlNode;

/** Framing on the socket: one UTF-8 document and one NUL per message. */
public class SocketConnectionTest {
  private Loopback link;

  @Before
  public void connect() throws Exception {
    link = new Loopback(false);
  }

  @After
  public void close() throws Exception {
    link.close();
  }

  @Test
  public void documentsAreSplitAtEachNul() throws Exception {
    // Two documents in one write are both delivered, in order; UTF-8 text survives.
    link.write("<a id=\"1\" t=\"\u00e9\u20ac\"/>\0<b id=\"2\"/>\0");
    final XmlNode a = link.nextReceived(5000);
    assertEquals("a", a.getName2());
    assertEquals("\u00e9\u20ac", a.getOrDefault("t", null));
    assertEquals("b", link.nextReceived(5000).getName2());

    // A document split over two writes waits for its NUL.
    link.write("<c id=\"3\"");
    assertNull(link.nextReceived(300));
    link.write("/>\0");
    assertEquals("c", link.nextReceived(5000).getName2());
    assertNull(link.nextReceived(100));
  }
}
