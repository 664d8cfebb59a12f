package prirono.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import prirono.util.ContextException;

/**
 * A protocol message goes out as SocketConnection writes it (toIndentedString(2)) and comes back
 * through XmlParser.parse, as SocketReader reads it: attributes sorted and escaped, entities
 * decoded, exactly one root.
 */
public class XmlMessageTest {

	@Test
	public void messageIsWrittenSortedAndEscapedAndReadsBack() throws Exception {
		XmlNode msg = new XmlNode("request")
				.setAttribute("url", "http://h/p?a=1&b=<2>")
				.setAttribute("cmd", "play")
				.setAttribute("id", "7")
				.setAttribute("name", "Zo\u00eb \"q\" 'r'");
		msg.addChild(new XmlNode("opt").setAttribute("k", "v"));

		String xml = msg.toIndentedString(2);
		assertEquals("<request cmd=\"play\" id=\"7\" name=\"Zo\u00eb &quot;q&quot; 'r'\" url=\"http://h/p?a=1&amp;b=&lt;2>\">"
				+ "<opt k=\"v\"/></request>", xml);

		XmlNode back = XmlParser.parse(xml);
		assertEquals("request", back.getName2());
		assertEquals("play", back.resolvePrefix("cmd"));
		assertEquals("7", back.resolvePrefix("id"));
		assertEquals("Zo\u00eb \"q\" 'r'", back.resolvePrefix("name"));
		assertEquals("http://h/p?a=1&b=<2>", back.resolvePrefix("url"));
		assertEquals("v", back.getOnlyChild().resolvePrefix("k"));
	}

	@Test
	public void entitiesAreDecoded() throws Exception {
		XmlNode n = XmlParser.parse("<m a=\"x &amp; y &lt;&gt;&quot;&apos; &#65;&#x42;&#x20ac;\">t&amp;u&#233;</m>");
		assertEquals("x & y <>\"' AB\u20ac", n.resolvePrefix("a"));
		assertEquals("t&u\u00e9", n.getOnlyChild().getText());
	}

	@Test
	public void documentMustHaveExactlyOneRoot() throws Exception {
		String[] bad = { "", "<a/><b/>", "<a>", "<a></b>", "<a x=\"1\"/>text" };
		for (String s : bad) {
			try {
				XmlParser.parse(s);
				fail("accepted: " + s);
			} catch (ContextException expected) {
			}
		}
		assertEquals("a", XmlParser.parse("<?xml version=\"1.0\"?>\n<a/>\n").getName2());
	}
}
