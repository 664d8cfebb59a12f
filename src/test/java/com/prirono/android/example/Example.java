package com.prirono.android.example;

import android.app.Application;

import com.prirono.android.client.OctoStatic;
import com.prirono.android.host.RobolectricHost;
import com.prirono.android.service.StreamService;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prirono.osa2.android.PrironoSystem;

/**
 * Starts the SDK as an app does, under Robolectric, and ends it:
 * {@code mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// The host's part, which a device does itself: a signed package, the service bound on bindService.
		Application app = RobolectricHost.application();
		RobolectricHost.bindable(app, StreamService.class);

		// The app's part.
		OctoStatic.enableLog(false, new File(app.getFilesDir(), "prirono-sdk.log").getPath());
		PrironoSystem system = OctoStatic.create(app,
				problem -> System.out.println("problem: " + problem),
				(ip, port) -> System.out.println("port bound: " + ip + ":" + port));
		final AtomicReference<String> authid = new AtomicReference<String>();
		system.setPrironoSystemListener(id -> {
			System.out.println("onConnect: authid " + id);
			authid.set(id);
		});
		system.open();
		// The main looper runs while we wait, as it does on a device.
		RobolectricHost.await(() -> authid.get() != null, 30000);

		final CountDownLatch finished = new CountDownLatch(1);
		OctoStatic.terminate(() -> {
			System.out.println("terminated: the SDK has finished");
			finished.countDown();
		});
		finished.await(15, TimeUnit.SECONDS);
	}
}
