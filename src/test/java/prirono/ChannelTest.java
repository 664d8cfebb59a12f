package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.util.OctoBuffer;

/**
 * Ports, channels and connects on 127.0.0.1: a PortBinder takes the next free port of its range
 * and fails when none is free; bytes written on one channel arrive whole and in order at the
 * other, followed by the close; a connect to a closed port fails with 40100 (Connect failed).
 */
public class ChannelTest {
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private SyncTsComponent component;

	@Before
	public void startComponent() {
		component = SyncTsComponent.createDefault(TaskRunner.getDefault(), "channeltest", 5);
		component.start(new ScheduledTask(component));
	}

	@After
	public void stopComponent() {
		component.onMessage(StopReason.STOP);
	}

	/** Two free ports in a row. */
	private static int[] twoFreePorts() throws Exception {
		for (int i = 0; i < 50; i++) {
			try (ServerSocket a = new ServerSocket(0, 1, LOOPBACK); ServerSocket b = new ServerSocket(a.getLocalPort() + 1, 1, LOOPBACK)) {
				return new int[] { a.getLocalPort(), b.getLocalPort() };
			} catch (java.io.IOException e) {
				// the next port is in use: try another pair
			}
		}
		throw new AssertionError("no two free ports in a row");
	}

	private PortBinder bind(int first, int count) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final PortBinder binder = new PortBinder(component.getSocketContext(), IpAddress.LOOPBACK_IPV4,
				PortBinder.createRange(first, count, count), false, true);
		component.scheduleMT(new Runnable() {
			public void run() {
				binder.setCompletionHandler(new Runnable() {
					public void run() {
						done.countDown();
					}
				});
				binder.start();
			}
		});
		assertTrue("binder did not end", done.await(10, TimeUnit.SECONDS));
		return binder;
	}

	@Test
	public void portBinderTakesTheNextFreePortAndFailsWhenNoneIsFree() throws Exception {
		int[] ports = twoFreePorts();
		try (ServerSocket taken = new ServerSocket(ports[0], 1, LOOPBACK)) {
			PortBinder binder = bind(ports[0], 2);
			assertTrue(binder.isStarting());
			assertEquals(ports[1], binder.createConnectable().getEndpoint().getLocalAddress().getPort());
			new Socket(LOOPBACK, ports[1]).close();
		}
		int[] more = twoFreePorts();
		try (ServerSocket a = new ServerSocket(more[0], 1, LOOPBACK); ServerSocket b = new ServerSocket(more[1], 1, LOOPBACK)) {
			PortBinder binder = bind(more[0], 2);
			assertFalse(binder.isStarting());
			assertEquals(40106, binder.getCode());
		}
	}

	@Test
	public void bytesArriveWholeAndInOrderAndTheCloseFollows() throws Exception {
		final byte[] data = new byte[300000];
		new Random(7).nextBytes(data);
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		final CountDownLatch eof = new CountDownLatch(1);

		PortBinder binder = bind(0, 1);
		binder.createConnectable().connect(new ChannelHandler() {
			public void handle(OctoBuffer buf, final Channel server) {
				server.addListener(new Action() {
					public void perform() {
						OctoBuffer in = new OctoBuffer();
						int n = server.write(in);
						byte[] got = in.toArray();
						received.write(got, 0, got.length);
						if (n == -1) {
							server.removeListener(this);
							eof.countDown();
						}
					}
				});
			}
		});
		final int port = binder.createConnectable().getEndpoint().getLocalAddress().getPort();

		final ConnectingStream[] stream = new ConnectingStream[1];
		component.scheduleMT(new Runnable() {
			public void run() {
				stream[0] = new Connector(new Encodable(IpAddress.LOOPBACK_IPV4, port)).connect(component);
				stream[0].onComplete(new Runnable() {
					public void run() {
						final Channel client = stream[0].getConnectedStream();
						final OctoBuffer out = new OctoBuffer(data);
						client.addListener(new Refreshable() {
							public void refresh() {
								client.readFrom(out);
								if (out.isEmpty()) {
									client.removeListener(this);
									client.onClose();
								}
							}
						});
					}
				});
			}
		});
		assertTrue("no end of stream", eof.await(20, TimeUnit.SECONDS));
		assertTrue(stream[0].isConnected());
		assertArrayEquals(data, received.toByteArray());
	}

	@Test
	public void connectToAClosedPortFails() throws Exception {
		final int port;
		try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
			port = s.getLocalPort();
		}
		final CountDownLatch done = new CountDownLatch(1);
		final ConnectingStream[] stream = new ConnectingStream[1];
		component.scheduleMT(new Runnable() {
			public void run() {
				stream[0] = new Connector(new Encodable(IpAddress.LOOPBACK_IPV4, port)).connect(component);
				stream[0].onComplete(new Runnable() {
					public void run() {
						done.countDown();
					}
				});
			}
		});
		assertTrue("connect did not end", done.await(10, TimeUnit.SECONDS));
		assertFalse(stream[0].isConnected());
		assertEquals(40100, stream[0].getCode());
	}
}
