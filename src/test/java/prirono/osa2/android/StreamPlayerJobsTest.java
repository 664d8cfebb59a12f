package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.session.TimeInfoLive;
import prirono.session.TimeInfoOnDemand;

/**
 * The stream player jobs, each through PrironoSystem against the stand-in client: its
 * catalogue has demo/vod (600 s from wall clock 1700000000000, two renditions, 10 s thumbnails,
 * two media files), demo/live (4 s to 120 s latency) and demo/locked (authorization hash a1b2c3,
 * player validation).
 */
public class StreamPlayerJobsTest {
	private static StandIn standIn;
	/** Has the media player P1 registered. */
	private static PrironoSystem system;

	@BeforeClass
	public static void connect() throws Exception {
		standIn = new StandIn();
		system = standIn.connect("P1", "1.0", "v1");
	}

	@AfterClass
	public static void stop() {
		if (standIn != null)
			standIn.stop();
	}

	/** A player for the link with every listener registered, initialized with initialize(true). */
	private static PlayerEvents ready(StreamPlayer player) throws InterruptedException {
		PlayerEvents events = new PlayerEvents().on(player);
		player.initialize(true);
		events.await("status 1>2");
		return events;
	}

	@Test
	public void configureReachesTheClient() throws Exception {
		StreamPlayer player = system.createStreamPlayer("demo/locked");
		assertEquals("demo/locked", player.getOctolink());
		PlayerEvents events = new PlayerEvents().on(player);
		player.setOpenAttribute("myopen", "o1");
		player.setOctolinkOption("myoption", "k1");
		player.setPlayAttribute("myplay", "p1");
		player.setPlayerValidation("m1", "00112233445566778899aabbccddeeff");
		player.setAuthorization("user", null);
		events.await("problem 2413");
		player.setAuthorization("user", "a1b2c3");
		player.initialize(false);
		standIn.awaitReceived("cmd=\"open\"", "myopen=\"o1\"", "unexpandedoctolink=\"prirono://demo/locked\"",
				"<extralinkoptions myoption=\"k1\"/>");
		standIn.awaitReceived("cmd=\"setoptions\"", "authhash=\"a1b2c3\"", "authinfo=\"user\"");
		player.requestPlay();
		standIn.awaitReceived("cmd=\"play\"", "myplay=\"p1\"");
		// The client refuses a play without the right hash and closes on a bad validation.
		events.await("gotUrl 0 http://127.0.0.1:");
		String validation = standIn.awaitReceived("cmd=\"dovalidateplayer\"", "method=\"m1\"");
		assertTrue(validation, validation.matches(".* value=\"[0-9a-fA-F]{32}\".*"));
		assertEquals(0, events.count("problem 403"));
		player.close(null);
	}

	@Test
	public void playEachSeekAndAbort() throws Exception {
		StreamPlayer vod = system.createStreamPlayer("demo/vod");
		PlayerEvents events = new PlayerEvents().on(vod);
		vod.initialize(true);
		events.await("status 0>1");
		events.await("status 1>2");
		events.await("resolvedOsaSeek false 600000 P1");
		vod.requestPlay();
		events.await("duration 600000");
		events.await("gotUrl 0 ");
		events.await("status 3>4");
		assertEquals(StreamPlayer.STATUS_PLAYING, vod.getStatus());
		vod.requestPlayOndemandPermilPosition(500);
		events.await("gotUrl 300000 ");
		vod.requestPlayOndemandMediaTimePosition(120000);
		events.await("gotUrl 120000 ");
		vod.requestPlayOndemandTimePosition(1700000060000L);
		events.await("gotUrl 60000 ");
		vod.requestPlayAbort();
		events.await("status 4>2");
		standIn.awaitReceived("cmd=\"stop2\"");

		StreamPlayer live = system.createStreamPlayer("demo/live");
		events = ready(live);
		events.await("resolvedOsaSeek true 116000 P1");
		live.requestPlayLiveWithLatency(10000);
		events.await("gotUrl 10000 ");
		live.requestPlayLiveTimePosition(System.currentTimeMillis() - 20000);
		long offset = Long.parseLong(events.await("gotUrl ").split(" ")[1]);
		assertTrue("latency " + offset, offset >= 20000 && offset < 22000);
		live.requestPlay();
		events.await("gotUrl 4000 ");

		StreamPlayer unknown = system.createStreamPlayer("demo/nothere");
		events = new PlayerEvents().on(unknown);
		unknown.initialize(false);
		events.await("status 1>0");
		events.await("problem ");
		assertTrue(events.problem.hasProblemId("notfound"));
		vod.close(null);
		live.close(null);
	}

	/**
	 * A close from the client without a problem counts as retry: the player goes back to
	 * initializing and opens a new session. The client here is the test on a loopback socket.
	 */
	@Test
	public void clientCloseWithoutProblemOpensANewSession() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			PrironoSystem scripted = AndroidPrironoCreator.create(StandIn.launcher(server.getLocalPort()), null, new HashMap(), null, false, null, "test-app");
			scripted.addPlayerNameAndVersion("P1", "1.0", "v1");
			scripted.open();
			Socket client = server.accept();
			client.setSoTimeout(15000);
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			assertTrue(read(in).startsWith("<prirono-connect"));
			send(out, "<prirono-accept authid=\"t-1\" versionselected=\"v1\"/>");
			StreamPlayer player = scripted.createStreamPlayer("demo/vod");
			PlayerEvents events = new PlayerEvents().on(player);
			player.initialize(true);
			String id = pullOpenId(in);
			send(out, "<e cmd=\"isopen\" id=\"" + id + "\" protocol2=\"true\" authid=\"t-1\"/>");
			events.await("status 1>2");
			send(out, "<e cmd=\"close\" id=\"" + id + "\"/>");
			events.await("status 2>1");
			assertFalse(id.equals(pullOpenId(in)));
			// The connection stays open, so this system does not reconnect to a port another test may hold.
		} finally {
			server.close();
		}
	}

	/** Reads the SDK's messages until it opens a pull session; returns the session's id. */
	private static String pullOpenId(InputStream in) throws IOException {
		while (true) {
			String message = read(in);
			Matcher id = Pattern.compile(" id=\"([^\"]+)\"").matcher(message);
			if (message.startsWith("<e cmd=\"open\"") && message.contains(" type=\"pull\"") && id.find())
				return id.group(1);
		}
	}

	/** One NUL-terminated message. */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != 0; message.write(c))
			if (c < 0)
				throw new EOFException();
		return message.toString("UTF-8");
	}

	private static void send(OutputStream out, String message) throws IOException {
		out.write((message + "\0").getBytes("UTF-8"));
		out.flush();
	}

	@Test
	public void streamInfoAndMetadata() throws Exception {
		StreamPlayer player = system.createStreamPlayer("demo/vod");
		PlayerEvents events = ready(player);
		events.await("multi [demo_1500, demo_500] [1500, 500]");
		assertTrue(events.await("config ").contains("title=\"Demo on demand\""));
		player.requestPlay();
		events.await("gotUrl ");
		events.await("base demo_1500 1500");
		events.await("info unicast off");
		assertTrue(events.await("umeta asset ").contains("title=\"Demo film\""));
		assertEquals("standin", events.clientInfo.getBranch());
		player.close(null);
	}

	@Test
	public void timeInfoAndThumbnails() throws Exception {
		StreamPlayer vod = system.createStreamPlayer("demo/vod");
		PlayerEvents frames = new PlayerEvents();
		vod.requestTimeInfoOnNewFrame(frames);
		PlayerEvents events = ready(vod);
		events.await("resolvedOsaSeek");
		String thumbnail = vod.getThumbnailUrlForTimePosition(25000);
		assertTrue(thumbnail, thumbnail.startsWith("http://127.0.0.1:") && thumbnail.endsWith("/thumb/demo/vod/3"));
		vod.requestPlayOndemandPermilPosition(500);
		events.await("gotUrl 300000 ");
		PlayerEvents answer = new PlayerEvents();
		vod.requestTimeInfo(answer);
		answer.await("time ond");
		TimeInfoOnDemand ond = (TimeInfoOnDemand) answer.timeInfo;
		assertTrue("current " + ond.current, ond.current >= 300000 && ond.current < 310000);
		assertEquals(1700000000000L, ond.startTime);
		assertEquals(1700000600000L, ond.endTime);
		frames.await("time ond");

		StreamPlayer live = system.createStreamPlayer("demo/live");
		assertNull(live.getThumbnailUrlForLatency(0));
		events = ready(live);
		events.await("resolvedOsaSeek");
		assertTrue(live.getThumbnailUrlForLatency(0).contains("/thumb/demo/live/"));
		live.requestPlay();
		events.await("gotUrl 4000 ");
		answer = new PlayerEvents();
		live.requestTimeInfo(answer);
		answer.await("time live");
		TimeInfoLive info = (TimeInfoLive) answer.timeInfo;
		assertTrue(Math.abs(info.wallClock - 4000 - info.current) < 1000);
		assertEquals("live_400", info.dataMap.get("stream"));
		vod.close(null);
		live.close(null);
	}

	@Test
	public void id3TagsGiveStreamSignals() throws Exception {
		StreamPlayer player = system.createStreamPlayer("demo/vod");
		PlayerEvents events = ready(player);
		player.requestPlay();
		events.await("gotUrl ");
		player.gotRawID3Tag(id3(3, "0CTY", "ad", "0CCB", "cb9", "0CPD", "1", "0CXL", "<ad id=\"7\"/>"));
		events.await("signal ad");
		assertEquals("7", events.signal.getOrDefault("id", null));
		standIn.awaitReceived("cmd=\"streamsignal\"", "xmlcallback=\"cb9\"");
		// UTF-16 frames, behind a user text frame: each is read to its end.
		player.gotRawID3Tag(id3(1, "TXXX", "note\0\uFEFFé", "0CTY", "mid", "0CCB", "cb11", "0CPD", "1", "0CXL", "<mid t=\"é\"/>"));
		events.await("signal mid");
		assertEquals("é", events.signal.getOrDefault("t", null));
		player.gotID3TextFrame("0CSS", "0CTY&cue&\n&0CCB&cb10&\n&0CPD&2&\n&0CXL&<cue n=\"3\"/>&\n&".getBytes("UTF-8"),
				(byte) 3, false);
		events.await("signal cue");
		assertEquals("3", events.signal.getOrDefault("n", null));
		standIn.awaitReceived("cmd=\"streamsignal\"", "xmlcallback=\"cb10\"");
		player.close(null);
	}

	@Test
	public void playbackEventsReleaseTheNextUrl() throws Exception {
		StreamPlayer player = system.createStreamPlayer("demo/vod");
		PlayerEvents events = ready(player);
		player.requestPlay();
		assertTrue(events.await("gotUrl 0 ").endsWith("vod_1500_part1.txt"));
		// Started: the url's stream signal goes to the app and its callback to the client.
		events.media.onMediaPlaybackStarted();
		events.await("signal chapter");
		assertEquals("Opening", events.signal.getOrDefault("title", null));
		standIn.awaitReceived("cmd=\"streamsignal\"", "xmlcallback=\"cb");
		Thread.sleep(300);
		assertEquals(1, events.count("gotUrl "));
		// Completed: the queued second media file is released.
		events.media.onMediaPlaybackCompleted();
		assertTrue(events.await("gotUrl ").endsWith("vod_1500_part2.txt"));
		player.close(null);
	}

	@Test
	public void closeRunsTheRunnable() throws Exception {
		StreamPlayer player = system.createStreamPlayer("demo/vod");
		PlayerEvents events = ready(player);
		player.requestPlay();
		events.await("gotUrl ");
		final CountDownLatch closed = new CountDownLatch(1);
		player.close(new Runnable() {
			@Override
			public void run() {
				closed.countDown();
			}
		});
		assertTrue(closed.await(15, TimeUnit.SECONDS));
		events.await("status 2>5");
		assertEquals(StreamPlayer.STATUS_CLOSED, player.getStatus());
		standIn.awaitReceived("cmd=\"close\"");
	}

	@Test
	public void registeredPlayerIsSelected() throws Exception {
		PrironoSystem bare = standIn.connect();
		StreamPlayer player = bare.createStreamPlayer("demo/vod");
		PlayerEvents events = new PlayerEvents().on(player);
		player.initialize(true);
		events.await("problem 2412");
		bare.addPlayerNameAndVersion("P2", "2.0", "v2");
		player = bare.createStreamPlayer("demo/vod");
		events = ready(player);
		events.await("resolvedOsaSeek false 600000 P2");
		assertNotNull(standIn.awaitReceived("cmd=\"playertype\"", "id=\"P2\""));
		player.close(null);
	}

	/** An ID3v2.4 tag of text frames in UTF-8 (3) or UTF-16 with a byte order mark (1), given as id/text pairs. */
	private static byte[] id3(int encoding, String... frames) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < frames.length; i += 2) {
			byte[] text = frames[i + 1].getBytes(encoding == 1 ? "UTF-16" : "UTF-8");
			byte[] terminator = new byte[encoding == 1 ? 2 : 1];
			body.write(frames[i].getBytes("US-ASCII"));
			body.write(syncSafe(1 + text.length + terminator.length));
			body.write(new byte[] { 0, 0, (byte) encoding });
			body.write(text);
			body.write(terminator);
		}
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		tag.write(new byte[] { 'I', 'D', '3', 4, 0, 0 });
		tag.write(syncSafe(body.size()));
		body.writeTo(tag);
		return tag.toByteArray();
	}

	private static byte[] syncSafe(int n) {
		return new byte[] { (byte) (n >> 21 & 0x7f), (byte) (n >> 14 & 0x7f), (byte) (n >> 7 & 0x7f), (byte) (n & 0x7f) };
	}
}
