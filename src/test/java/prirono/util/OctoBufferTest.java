package prirono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

/**
 * The socket framing: each document is a NUL-terminated UTF-8 string in an OctoBuffer (written
 * with writeCString, read with readCStringUtf8), and the Base64 that carries binary frames.
 */
public class OctoBufferTest {

	@Test
	public void cStringsAreUtf8AndNulTerminated() throws Exception {
		OctoBuffer b = new OctoBuffer(8);
		assertEquals(14 + 1, b.writeCString("<a x=\"\u00e9\u2713\"/>"));
		b.writeCString("<b/>");
		assertEquals(15 + 5, b.peekChar());
		assertEquals("<a x=\"\u00e9\u2713\"/>", b.readCStringUtf8());
		assertEquals("<b/>", b.readCStringUtf8());
		assertTrue(b.isEnd());

		// A document without its terminator yet is left in place until the rest arrives.
		b.writeString("<c");
		try {
			b.readCStringUtf8();
			fail();
		} catch (EndOfBufferException expected) {
		}
		assertEquals(2, b.peekChar());
		b.writeCString("/>");
		assertEquals("<c/>", b.readCStringUtf8());
	}

	@Test
	public void cStringsReadAcrossTheWrap() throws Exception {
		OctoBuffer b = new OctoBuffer(8);
		b.writeCString("abcd");
		assertEquals("abcd", b.readCStringUtf8());
		// 7 bytes starting at index 5 of an 8-byte array: the check mark spans the array end.
		b.writeCString("\u00e9\u2713x");
		assertEquals(8, b.capacity());
		assertEquals("\u00e9\u2713x", b.readCStringUtf8());
		assertTrue(b.isEnd());
	}

	@Test
	public void base64MatchesTheStandard() throws Exception {
		Random r = new Random(1);
		for (int len = 0; len < 9; len++) {
			byte[] data = new byte[len];
			r.nextBytes(data);
			String text = Base.toBase64(data);
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), text);
			assertEquals(java.util.Arrays.toString(data),
					java.util.Arrays.toString(Base.STANDARD_BASE64.decode(text)));
		}
	}
}
