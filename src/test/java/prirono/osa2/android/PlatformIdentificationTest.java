package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import prirono.build.BuildFlags;
import prirono.build.BuildStamp;
import prirono.collections.util.HashMap;
import prirono.platform.PlatformHolder;
import prirono.util.Base;

/** Platform id, version, status names and the build stamp. */
public class PlatformIdentificationTest {
	@Test
	public void platformIdAndVersion() throws Exception {
		final PrironoSystem system = AndroidPrironoCreator.create(StandIn.launcher(StandIn.freePort()), null, new HashMap(), null, false, null, "");
		assertEquals("1508260@v330", system.version());
		final byte[] id = Base.STANDARD_BASE64.decode(system.platformIdentificationInBase64());
		// The frame holds the platform name, the version, the branch and the jar name as C strings.
		final String text = new String(id, "ISO-8859-1");
		assertTrue(text, text.contains(PlatformHolder.getPlatformName() + "\0" + "1508260@v330\0v330\0android-sdk\0"));
	}

	@Test
	public void statusNames() {
		final String[] names = { "STATUS_UNINITIALIZED", "STATUS_INITIALIZING", "STATUS_READY", "STATUS_PLAY_INITIALIZING", "STATUS_PLAYING", "STATUS_CLOSED" };
		for (byte b = 0; b < names.length; b++)
			assertEquals(names[b], StreamPlayer.getStatusString(b));
		assertEquals("UNKNOWN", StreamPlayer.getStatusString((byte) 6));
	}

	@Test
	public void buildStampPrintsItsStamp() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			BuildStamp.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Log lines may come first; the stamp is the last thing printed.
		final String text = printed.toString().trim();
		final String stamp = text.substring(Math.max(0, text.indexOf("<octoBuildStamp ")));
		assertTrue(text, stamp.startsWith("<octoBuildStamp ") && stamp.endsWith("/>"));
		assertTrue(stamp, stamp.contains("VERSION=\"1508260@v330\""));
		assertTrue(stamp, stamp.contains("BRANCH=\"v330\""));
		// A stamp read back from its attributes keeps the build time, to the second.
		assertEquals(BuildFlags.WHEN / 1000 * 1000, new BuildStamp(new BuildStamp().toXml().getAttributes()).when);
	}
}
