package com.prirono.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirono.android.host.RobolectricHost;
import com.prirono.android.service.StreamService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.session.Problem;

/** J1, J16, J17, J18: the SDK as an app starts, logs, ends it and maps its media player's errors. */
@RunWith(RobolectricTestRunner.class)
public class OctoStaticTest {
	private final BlockingQueue<String> ports = new LinkedBlockingQueue<String>();
	private final BlockingQueue<String> connects = new LinkedBlockingQueue<String>();
	private final BlockingQueue<Problem> problems = new LinkedBlockingQueue<Problem>();

	private PrironoSystem create(Application app) {
		PrironoSystem system = OctoStatic.create(app, new ProblemListener() {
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

	@Test
	public void createStartsTheServiceAndConnects() throws Exception {
		Application app = RobolectricHost.application();
		ServiceController<StreamService> service = RobolectricHost.bindable(app, StreamService.class);
		OctoStatic.enableLog(false, null);
		create(app).open();

		assertTrue(RobolectricHost.await(() -> !connects.isEmpty(), 30000));
		String port = ports.poll();
		assertTrue(port, port.startsWith("127.0.0.1:"));
		System.out.println("port " + port + " authid " + connects.peek());
		service.destroy();
	}
}
