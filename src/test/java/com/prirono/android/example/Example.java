package com.prirono.android.example;

import android.app.Application;

import com.prirono.android.client.OctoStatic;
import com.prirono.android.host.RobolectricHost;
import com.prirono.android.service.StreamService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import prirono.osa2.android.PrironoSystem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.session.Problem;
import prirono.session.StreamPusher;

/**
 * Starts the SDK as an app does, under Robolectric, plays a link, pushes, tunnels and ends it:
 * {@code mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false -Dlink=demo/vod}
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// The host's part, which a device does itself: a signed package, the service bound on bindService.
		Application app = RobolectricHost.application();
		ServiceController<StreamService> service = RobolectricHost.bindable(app, StreamService.class);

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

		// The app's media player; without one, play fails with problem 2412.
		system.addPlayerNameAndVersion(PrironoSystem.MEDIA_PLAYER_NATIVE, "1.0", "");

		// A player for the link given with -Dlink=..., each listener printing what it gets.
		StreamPlayer player = system.createStreamPlayer(System.getProperty("link", "demo/vod"));
		final AtomicReference<String> url = new AtomicReference<String>();
		final AtomicReference<MediaPlayerListener> mediaPlayer = new AtomicReference<MediaPlayerListener>();
		final AtomicInteger urls = new AtomicInteger();
		final AtomicReference<Problem> problem = new AtomicReference<Problem>();
		player.setProblemListener(p -> {
			System.out.println("player problem: " + p);
			problem.set(p);
		});
		player.setStatusChangedListener((from, to) -> System.out.println("status: "
				+ StreamPlayer.getStatusString(from) + " -> " + StreamPlayer.getStatusString(to)));
		player.setListener(new StreamPlayerListener() {
			public void gotNewOnDemandStreamDuration(long millis) {
				System.out.println("duration: " + millis + " ms");
			}

			public void gotUrl(String u, long offset, MediaPlayerListener listener) {
				System.out.println("gotUrl: " + u + " at " + offset + " ms");
				mediaPlayer.set(listener);
				url.set(u);
				urls.incrementAndGet();
			}

			public void resolvedNoSeek(boolean live, String name) {
				System.out.println("resolved: no seek, live " + live + ", player " + name);
			}

			public void resolvedNativeSeek(boolean live, String name) {
				System.out.println("resolved: native seek, live " + live + ", player " + name);
			}

			public void resolvedOsaSeek(boolean live, long window, String name) {
				System.out.println("resolved: seek by the SDK, live " + live + ", window " + window + " ms, player " + name);
			}
		});
		player.setMultiStreamInfoListener(new MultiStreamInfoListener() {
			public void gotMultiStreamInfo(String[] streams, int[] bitrates) {
				System.out.println("streams: " + Arrays.toString(streams) + " " + Arrays.toString(bitrates));
			}

			public void gotBaseStreamInfo(String stream, int bitrate) {
				System.out.println("base stream: " + stream + " " + bitrate);
			}
		});
		player.setStreamInfoListener((source, multicast) -> System.out.println("stream info: " + source + ", multicast " + multicast));
		player.setStreamConfigurationListener(config -> System.out.println("configuration: " + config));
		player.setUMetaDataListener((type, umeta, client) -> System.out.println("umeta " + type + ": " + umeta));
		player.setStreamSignalListener((type, data) -> System.out.println("signal " + type + ": " + data));
		player.initialize(true);
		player.requestPlay();
		RobolectricHost.await(() -> url.get() != null || problem.get() != null, 15000);
		if (url.get() != null) {
			// The app's media player plays the url and says so; the url's stream signal follows.
			mediaPlayer.get().onMediaPlaybackStarted();
			// One seek, to the middle of an on-demand stream (a live one stays at its edge), and the time info.
			player.requestPlayOndemandPermilPosition(500);
			RobolectricHost.await(() -> urls.get() > 1 || problem.get() != null, 15000);
			final CountDownLatch timeInfo = new CountDownLatch(1);
			player.requestTimeInfo(info -> {
				System.out.println("time info: " + info + ", current " + info.current);
				timeInfo.countDown();
			});
			timeInfo.await(15, TimeUnit.SECONDS);

			// A push of the url the player got to the catalogue's push link; its status, until it reads the url.
			StreamPusher pusher = system.createStreamPusher("demo/ingest", url.get(), "token");
			pusher.initialize();
			final AtomicReference<String> level = new AtomicReference<String>("");
			for (int i = 0; i < 20 && !level.get().equals("ok"); i++) {
				Thread.sleep(500);
				final CountDownLatch status = new CountDownLatch(1);
				pusher.requestPushStatus((lvl, text) -> {
					System.out.println("push status: " + lvl + ": " + text);
					level.set(lvl);
					status.countDown();
				});
				status.await(15, TimeUnit.SECONDS);
			}

			// A local tunnel to the stand-in's media server, a GET of the media through it, the counters.
			URL media = new URL(url.get());
			String tunnel = system.openHTTPTunnel(media.getHost() + ":" + media.getPort());
			System.out.println("tunnel: " + tunnel);
			try (InputStream in = new URL(tunnel + media.getPath().substring(1)).openStream()) {
				System.out.println("GET through the tunnel: " + new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim());
			}
			System.out.println("tunnel bytes: total " + system.getHTTPTunnelTotalBytes()
					+ ", segment " + system.getHTTPTunnelSegmentBytes());
		}
		// The player closes last: the push and the tunnel read its url.
		final CountDownLatch closed = new CountDownLatch(1);
		player.close(() -> {
			System.out.println("player closed");
			closed.countDown();
		});
		closed.await(15, TimeUnit.SECONDS);

		final CountDownLatch finished = new CountDownLatch(1);
		OctoStatic.terminate(() -> {
			System.out.println("terminated: the SDK has finished");
			finished.countDown();
		});
		finished.await(15, TimeUnit.SECONDS);
		// The host's part again: a device destroys the unbound service, which stops the client program.
		service.destroy();
		RobolectricHost.await(() -> ProcessHandle.current().descendants().count() == 0, 15000);
		System.out.println("client programs left: " + ProcessHandle.current().descendants().count());
	}
}
