package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import prirono.osa2.listeners.PushStatusListener;
import prirono.session.StreamPusher;

/**
 * A push through PrironoSystem against the stand-in client: a pusher of its link demo/ingest opens a
 * push session, and requestPushStatus answers with the level and text of the client's status reply.
 */
public class StreamPusherJobTest {

	@Test
	public void pushStatusFollowsTheSource() throws Exception {
		StandIn standIn = new StandIn();
		try {
			PrironoSystem system = standIn.connect("P1", "1.0", "v1");
			StreamPlayer player = system.createStreamPlayer("demo/vod");
			PlayerEvents events = new PlayerEvents().on(player);
			player.initialize(true);
			events.await("status 1>2");
			player.requestPlay();
			String media = events.await("gotUrl 0 ").split(" ")[2];

			// A readable source: the stand-in's own media URL.
			StreamPusher pusher = system.createStreamPusher("demo/ingest", media, "pw1");
			assertEquals("demo/ingest", pusher.getOctolink());
			pusher.setMediaSourceUrlOption("codec", "h264");
			pusher.setOctolinkOption("maxbitrate", "1500");
			pusher.initialize();
			standIn.awaitReceived("cmd=\"open\"", "type=\"push\"", "unexpandedoctolink=\"prirono://demo/ingest?codec=h264\"",
					"url=\"" + media + "\"", "ppsw=\"pw1\"", "<ingest>", "maxbitrate=\"1500\"");
			String[] status = awaitStatus(pusher, "Src:Ok Push:Ok Backend:Ok");
			assertEquals("ok", status[0]);
			assertTrue(status[1], status[1].startsWith("Pushing: Src:Ok Push:Ok Backend:Ok; ")
					|| status[1].contains("; Pushing: Src:Ok Push:Ok Backend:Ok; "));
			assertTrue(status[1], status[1].contains("Source: reading " + media + "; "));
			assertTrue(status[1], status[1].contains("Backend: ingest demo/ingest; "));

			// A source that can't be read.
			StreamPusher broken = system.createStreamPusher("demo/ingest", "http://127.0.0.1:1/none", "pw2");
			broken.initialize();
			status = awaitStatus(broken, "Src:Err");
			assertFalse(status[0], status[0].equals("ok") || status[0].equals("unknown"));

			// A closed pusher.
			final CountDownLatch closed = new CountDownLatch(1);
			pusher.close(new Runnable() {
				@Override
				public void run() {
					closed.countDown();
				}
			});
			assertTrue(closed.await(15, TimeUnit.SECONDS));
			status = request(pusher);
			assertEquals("error", status[0]);
			assertEquals("StreamPusher object has been closed. ", status[1]);
			broken.close(null);
			player.close(null);
		} finally {
			standIn.stop();
		}
	}

	/** Asks for the push status until its text contains the part; returns level and text. */
	private static String[] awaitStatus(StreamPusher pusher, String part) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		String[] status;
		while (!(status = request(pusher))[1].contains(part)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no push status with " + part + ", last " + status[0] + ": " + status[1]);
			Thread.sleep(200);
		}
		return status;
	}

	private static String[] request(StreamPusher pusher) throws InterruptedException {
		final LinkedBlockingQueue<String[]> answers = new LinkedBlockingQueue<String[]>();
		pusher.requestPushStatus(new PushStatusListener() {
			@Override
			public void gotPushStatus(String level, String text) {
				answers.add(new String[] { level, text });
			}
		});
		String[] status = answers.poll(15, TimeUnit.SECONDS);
		if (status == null)
			throw new AssertionError("no push status");
		return status;
	}
}
