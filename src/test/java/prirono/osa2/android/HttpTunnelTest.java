package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import prirono.collections.util.HashMap;

/** openHTTPTunnel relays HTTP from local ports to each descriptor and counts the bytes. */
public class HttpTunnelTest {
	private static final String REQUEST = "GET /media.txt HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n";

	private static PrironoSystem system() throws Exception {
		return AndroidPrironoCreator.create(StandIn.launcher(StandIn.freePort()), null, new HashMap(), null, false, null, "");
	}

	/** A server answering with the body; chunked when asked, else with its length. */
	private static HttpServer server(final String body, final boolean chunked) throws Exception {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				final byte[] bytes = body.getBytes("US-ASCII");
				exchange.sendResponseHeaders(200, chunked ? 0 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** Sends REQUEST to the URL's port and returns the response body, de-chunked. */
	private static String get(String url) throws Exception {
		final URL u = new URL(url);
		final Socket s = connect(u.getHost(), u.getPort());
		try {
			s.setSoTimeout(20000);
			// The tunnel closes first; a reset in reply leaves its port out of TIME_WAIT, which
			// would keep the next run from listening there.
			s.setSoLinger(true, 0);
			s.getOutputStream().write(REQUEST.getBytes("US-ASCII"));
			final ByteArrayOutputStream all = new ByteArrayOutputStream();
			final InputStream in = s.getInputStream();
			for (int c; (c = in.read()) >= 0;) all.write(c);
			final String response = all.toString("US-ASCII");
			String rest = response.substring(response.indexOf("\r\n\r\n") + 4);
			final StringBuilder body = new StringBuilder();
			for (int n; (n = Integer.parseInt(rest.substring(0, rest.indexOf("\r\n")).trim(), 16)) > 0;) {
				rest = rest.substring(rest.indexOf("\r\n") + 2);
				body.append(rest, 0, n);
				rest = rest.substring(n + 2);
			}
			return body.toString();
		} finally {
			s.close();
		}
	}

	/** The tunnel's ports open on the core's thread, after openHTTPTunnel has returned. */
	private static Socket connect(String host, int port) throws Exception {
		for (int tries = 0;; tries++) {
			try {
				return new Socket(host, port);
			} catch (java.net.ConnectException e) {
				if (tries == 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void aTunnelRelaysToEachDescriptorAndCountsTheBytes() throws Exception {
		final HttpServer first = server("first media body", false);
		final HttpServer second = server("the second, longer media body", true);
		try {
			final PrironoSystem system = system();
			final String urls = system.openHTTPTunnel("127.0.0.1:" + first.getAddress().getPort() + ",localhost:" + second.getAddress().getPort());
			assertEquals("http://127.0.0.1:9000/,http://127.0.0.1:9001/", urls);

			assertEquals("first media body", get("http://127.0.0.1:9000/"));
			// The body counts in both; the total also counts the request's header.
			assertEquals(16, system.getHTTPTunnelSegmentBytes());
			assertEquals(REQUEST.length() + 16, system.getHTTPTunnelTotalBytes());

			system.resetHTTPTunnelCounters();
			assertEquals(0, system.getHTTPTunnelSegmentBytes());
			assertEquals(0, system.getHTTPTunnelTotalBytes());

			assertEquals("the second, longer media body", get("http://127.0.0.1:9001/"));
			assertEquals(29, system.getHTTPTunnelSegmentBytes());
			assertEquals(REQUEST.length() + 29, system.getHTTPTunnelTotalBytes());

			// A kept connection: once the app ends its side, the server ends its own and the tunnel
			// closes the connection.
			final Socket s = connect("127.0.0.1", 9000);
			try {
				s.setSoTimeout(10000);
				s.getOutputStream().write("GET /media.txt HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes("US-ASCII"));
				final InputStream in = s.getInputStream();
				final StringBuilder response = new StringBuilder();
				while (response.indexOf("\r\n0\r\n\r\n") < 0)
					response.append((char) in.read());
				s.shutdownOutput();
				assertEquals(-1, in.read());
			} finally {
				s.close();
			}
		} finally {
			first.stop(0);
			second.stop(0);
		}
	}

	@Test
	public void aDescriptorThatCannotBeParsedThrows() throws Exception {
		final PrironoSystem system = system();
		for (String descriptors : new String[] { "127.0.0.1:http", ":8080", "[::1:8080", "127.0.0.1:70000", "127.0.0.1:8080,[::1]x" }) {
			try {
				system.openHTTPTunnel(descriptors);
				fail("no exception for " + descriptors);
			} catch (RuntimeException expected) {
			}
		}
	}
}
