package prirono.osa2.android;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import prirono.collections.util.HashMap;

/** prepare(version, interface) sends the prepare request to the client's port. */
public class PrironoSystemPrepareTest {
	@Test
	public void prepareSendsThePrepareRequestToThePort() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			server.setSoTimeout(20000);
			final PrironoSystem system = AndroidPrironoCreator.create(StandIn.launcher(server.getLocalPort()), null, new HashMap(), null, false, null, "");
			// Before the port is known, prepare does nothing: the first request to arrive is the later one.
			system.prepare(1L, "before");
			AndroidPrironoCreator.setPort(system, "127.0.0.1", server.getLocalPort());
			system.prepare(1508260L, "eth0");
			final Socket s = server.accept();
			try {
				s.setSoTimeout(20000);
				final InputStream in = s.getInputStream();
				final StringBuilder head = new StringBuilder();
				while (head.indexOf("\r\n\r\n") < 0) {
					final int c = in.read();
					if (c < 0) break;
					head.append((char) c);
				}
				assertEquals("GET /ms2/1508260/eth0?prepareonly=true HTTP/1.0", head.substring(0, head.indexOf("\r\n")));
				s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
			} finally {
				s.close();
			}
		} finally {
			server.close();
		}
	}
}
