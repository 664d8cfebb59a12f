package com.prirono.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prirono.android.host.RobolectricHost;
import com.prirono.android.service.StreamService;
import com.prirono.android.service.StreamServiceDebug;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.session.Problem;

/** The SDK as an app starts it (the service path), logs, ends it and maps its media player's errors. */
@RunWith(RobolectricTestRunner.class)
public class OctoStaticTest {
	private final BlockingQueue<String> ports = new LinkedBlockingQueue<String>();
	private final BlockingQueue<String> connects = new LinkedBlockingQueue<String>();
	private final BlockingQueue<Problem> problems = new LinkedBlockingQueue<Problem>();
	private ServiceController<?> service;
	private PrironoSystem system;

	private PrironoSystem create(Application app) {
		system = OctoStatic.create(app, new ProblemListener() {
			public void gotProblem(Problem problem) {
				problems.add(problem);
			}
		}, new PrironoPortListener() {
			public void onPortBound(String ip, int port) {
				ports.add(ip + ":" + port);
			}
		});
		system.setPrironoSystemListener(new PrironoSystemListener() {
			public void onConnect(String authid) {
				connects.add(authid);
			}
		});
		return system;
	}

	/** Terminates the SDK and waits for its runnable. */
	private static boolean terminate() throws Exception {
		final CountDownLatch finished = new CountDownLatch(1);
		OctoStatic.terminate(new Runnable() {
			public void run() {
				finished.countDown();
			}
		});
		return finished.await(15, TimeUnit.SECONDS);
	}

	@After
	public void tearDown() throws Exception {
		if (system != null)
			terminate();
		OctoStatic.enableLog(false, null);
		if (service != null)
			service.destroy();
	}

	@Test
	public void createStartsTheServiceAndConnects() throws Exception {
		Application app = RobolectricHost.application();
		service = RobolectricHost.bindable(app, StreamService.class);
		create(app).open();

		assertTrue(RobolectricHost.await(() -> !connects.isEmpty(), 30000));
		String port = ports.poll();
		assertTrue(port, port.matches("127\\.0\\.0\\.1:[1-9][0-9]*"));
		assertTrue(problems.isEmpty());
	}

	@Test
	public void terminateUnbindsAndCreateStartsAgain() throws Exception {
		Application app = RobolectricHost.application();
		service = RobolectricHost.bindable(app, StreamService.class);
		PrironoSystem first = create(app);
		first.open();
		assertTrue(RobolectricHost.await(() -> !connects.isEmpty(), 30000));

		assertTrue(terminate());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		PrironoSystem second = create(app);
		assertNotSame(first, second);
		connects.clear();
		second.open();
		assertTrue(RobolectricHost.await(() -> !connects.isEmpty(), 30000));
	}

	@Test
	public void enableLogWritesTheFile() throws Exception {
		Application app = RobolectricHost.application();
		service = RobolectricHost.bindable(app, StreamServiceDebug.class);
		File file = new File(app.getFilesDir(), "sdk.log");
		OctoStatic.enableLog(true, file.getPath());
		create(app).open();

		assertTrue(RobolectricHost.await(() -> !connects.isEmpty(), 30000));
		String log = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(log, log.contains("Tries to connect to " + ports.peek()));
		assertTrue(log, log.contains("<prirono-accept authid=\"" + connects.peek() + "\""));
	}

	@Test
	public void mediaPlayerErrorsBecomeProblems() {
		Object[][] cases = { { 100, -1004, 2606, "IO" }, { 100, -110, 2607, "TimedOut" }, { 100, 0, 2603, "ServerDied" },
				{ 1, -1010, 2604, "Unsupported" }, { 1, -1007, 2605, "Malformed" }, { 1, 0, 2601, "Unknown" },
				{ 200, 7, 2602, "NotValidForProgressivePlayback" }, { 3, 0, 2600, "" } };
		for (Object[] c : cases) {
			Problem problem = OctoStatic.generateMediaPlayerProblem((Integer) c[0], (Integer) c[1]);
			assertEquals(c[2], problem.getErrorCode());
			assertEquals("This stream is currently unavailable (" + c[2] + ")", problem.getMessage());
			assertTrue(problem.toString(), problem.toString().contains("MediaPlayerError" + c[3] + ":" + c[0] + "," + c[1]));
		}
	}
}
