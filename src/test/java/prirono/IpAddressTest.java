package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.junit.Test;

import prirono.util.ContextException;

/**
 * Address literals parse to the right bytes and format back; loopback is recognised; names go
 * through the project's resolver (only localhost here) and malformed literals are refused.
 */
public class IpAddressTest {

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void ipv4LiteralsParseAndFormat() throws Exception {
		IpAddress a = new IpAddress("192.168.1.20");
		assertTrue(a.isIpv4());
		assertEquals("192.168.1.20", a.getText());
		assertEquals(InetAddress.getByAddress(bytes(192, 168, 1, 20)), a.toInetAddress());
		assertEquals(0xC0A80114, a.asInt());
		assertEquals(a, new IpAddress(0xC0A80114));
		assertEquals("10.0.0.255:8080", new Encodable(new IpAddress("10.0.0.255"), 8080).toString());
	}

	@Test
	public void ipv6LiteralsParseAndFormat() throws Exception {
		IpAddress a = new IpAddress("2001:db8::8:800:200c:417a");
		assertTrue(a.isIpv6());
		assertEquals(InetAddress.getByName("2001:db8::8:800:200c:417a"), a.toInetAddress());
		assertEquals("2001:db8::8:800:200c:417a", a.toString());
		assertEquals("[2001:db8::8:800:200c:417a]", a.getText());
		// Equal addresses written differently are equal and hash alike.
		IpAddress b = new IpAddress("[2001:DB8:0:0:8:800:200C:417A]");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		// An IPv4 tail and the IPv4-mapped form.
		assertArrayEquals(InetAddress.getByName("64:ff9b::c000:221").getAddress(),
				IpAddresses.parseAddress("64:ff9b::192.0.2.33"));
		assertEquals(new IpAddress("192.0.2.33"), new IpAddress("::ffff:192.0.2.33"));
		assertEquals("[2001:db8:1:2:3:4:5:6]:443", new Encodable(new IpAddress("2001:db8:1:2:3:4:5:6"), 443).toString());
	}

	@Test
	public void loopbackAndAny() throws Exception {
		assertTrue(new IpAddress("127.0.0.1").isLoopback());
		assertTrue(new IpAddress("127.1.2.3").isLoopback());
		assertTrue(new IpAddress("::1").isLoopback());
		assertFalse(new IpAddress("10.0.0.1").isLoopback());
		assertFalse(new IpAddress("::2").isLoopback());
		assertEquals(IpAddress.LOOPBACK_IPV4, new IpAddress("localhost"));
		assertEquals(IpAddress.LOOPBACK_IPV6, new IpAddress("::1"));
		// Groups 0 and 7 are never compressed.
		assertEquals("0::1", IpAddress.LOOPBACK_IPV6.toString());
		assertEquals(IpAddress.LOOPBACK_IPV6, new IpAddress(IpAddress.LOOPBACK_IPV6.toString()));
		assertEquals("0.0.0.0", IpAddress.ANY_IPV4.getText());
		assertArrayEquals(new byte[16], IpAddresses.parseAddress("::"));
	}

	@Test
	public void malformedLiteralsAreRefused() {
		String[] bad = { "1.2.3", "1.2.3.4.5", "256.1.2.3", "1.2.x.4", ":1::2", "1:2:3", "1:2:3:4:5:6:7:8:9", "12345::1", "g::1" };
		for (String s : bad) {
			try {
				new IpAddress(s);
				fail(s);
			} catch (ContextException expected) {
			}
		}
	}

	@Test
	public void hostNamesResolveThroughTheProjectResolver() throws Exception {
		IpAddress[] local = IpAddresses.resolve("localhost");
		assertTrue(local.length > 0);
		for (IpAddress a : local)
			assertTrue(a.getText(), a.isLoopback());
		// A literal is answered without a lookup; a malformed one is refused the same way as an
		// unknown name.
		assertArrayEquals(new IpAddress[] { new IpAddress("127.0.0.1") }, IpAddresses.resolve("127.0.0.1"));
		try {
			IpAddresses.resolve("300.1.2.3");
			fail();
		} catch (UnknownHostException expected) {
		}
	}
}
