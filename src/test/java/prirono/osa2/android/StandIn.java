package prirono.osa2.android;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;

/**
 * The stand-in client program ({@code stubs/client/PrironoClient -osaport:N}) on a free loopback
 * port, and a launcher that connects there as OctoStatic's ExternalOSA launcher does.
 */
final class StandIn {
	final int port;
	/** The authid the stand-in gave the probe connection, e.g. "1a2b3c-1". */
	final String probeAuthid;
	private final Process process;

	StandIn() throws Exception {
		port = freePort();
		final File program = new File(System.getProperty("user.dir"), "stubs/client/PrironoClient");
		final String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		process = new ProcessBuilder(java, "--source", "11", program.getPath(), "-osaport:" + port)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		probeAuthid = probe();
	}

	/** Waits until the stand-in listens, and answers one handshake of its own. */
	private String probe() throws Exception {
		final long end = System.currentTimeMillis() + 60000;
		while (true) {
			final Socket s;
			try {
				s = new Socket(InetAddress.getByName("127.0.0.1"), port);
			} catch (java.net.ConnectException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(100);
				continue;
			}
			try {
				s.setSoTimeout(10000);
				final OutputStream out = s.getOutputStream();
				out.write("<prirono-connect supportedversions=\"v1\"/>\0".getBytes("UTF-8"));
				final InputStream in = s.getInputStream();
				final StringBuilder reply = new StringBuilder();
				for (int c; (c = in.read()) > 0;) reply.append((char) c);
				final String text = reply.toString();
				final int at = text.indexOf("authid=\"") + 8;
				return text.substring(at, text.indexOf('"', at));
			} finally {
				s.close();
			}
		}
	}

	void stop() {
		process.destroy();
	}

	static int freePort() throws Exception {
		final ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	/** Reports the port at once on every launch, as the ExternalOSA launcher does. */
	static PrironoLauncher launcher(final int port) {
		return new PrironoLauncher() {
			public void launchPrironoClient(Connector connector) {
				connector.connect("127.0.0.1", port);
			}
		};
	}
}
