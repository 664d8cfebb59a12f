package prirono.osa2.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;

/**
 * The stand-in client program ({@code stubs/client/PrironoClient -osaport:N}) on a free loopback
 * port, and a launcher that connects there as OctoStatic's ExternalOSA launcher does. The stand-in
 * logs every message it takes (to stderr); {@link #awaitReceived} looks for one.
 */
final class StandIn {
	final int port;
	/** The authid the stand-in gave the probe connection, e.g. "1a2b3c-1". */
	final String probeAuthid;
	private final Process process;
	/** The stand-in's log lines, "osa N <- MESSAGE" for each message it took. */
	private final List<String> received = new ArrayList<String>();

	StandIn() throws Exception {
		port = freePort();
		final File program = new File(System.getProperty("user.dir"), "stubs/client/PrironoClient");
		final String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		final ProcessBuilder builder = new ProcessBuilder(java, "--source", "11", program.getPath(), "-osaport:" + port)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		builder.environment().put("PRIRONO_STANDIN_LOG", "1");
		process = builder.start();
		readLog(process.getErrorStream());
		probeAuthid = probe();
	}

	private void readLog(InputStream stderr) throws IOException {
		final BufferedReader log = new BufferedReader(new InputStreamReader(stderr, "UTF-8"));
		final Thread reader = new Thread("standin-log") {
			@Override
			public void run() {
				try {
					for (String line; (line = log.readLine()) != null;) {
						synchronized (received) {
							received.add(line);
							received.notifyAll();
						}
					}
				} catch (IOException e) {
					// the stand-in has gone
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** A PrironoSystem connected to the stand-in, with the players given as name, version, variant. */
	PrironoSystem connect(String... players) throws Exception {
		final PrironoSystem system = AndroidPrironoCreator.create(launcher(port), null, new HashMap(), null, false, null, "test-app");
		final CountDownLatch connected = new CountDownLatch(1);
		system.setPrironoSystemListener(new PrironoSystemListener() {
			public void onConnect(String authid) {
				connected.countDown();
			}
		});
		for (int i = 0; i + 2 < players.length; i += 3)
			system.addPlayerNameAndVersion(players[i], players[i + 1], players[i + 2]);
		system.open();
		if (!connected.await(30, TimeUnit.SECONDS)) throw new AssertionError("no onConnect from the stand-in");
		return system;
	}

	/** Waits for a message the stand-in took whose XML contains every part; returns its log line. */
	String awaitReceived(String... parts) throws InterruptedException {
		final long end = System.currentTimeMillis() + 15000;
		synchronized (received) {
			while (true) {
				for (String line : received) {
					boolean all = line.indexOf(" <- ") >= 0;
					for (String part : parts)
						all &= line.contains(part);
					if (all) return line;
				}
				final long left = end - System.currentTimeMillis();
				if (left <= 0) throw new AssertionError("the stand-in took nothing with " + Arrays.toString(parts));
				received.wait(left);
			}
		}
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
