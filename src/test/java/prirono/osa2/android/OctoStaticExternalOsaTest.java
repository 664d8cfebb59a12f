package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prirono.android.client.OctoStatic;
import com.prirono.android.host.RobolectricHost;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ExternalOSA path: with {@code <config ExternalOSA="ip:port"/>} in files/prirono/setup.xml,
 * OctoStatic.create connects to that address itself and starts no service. (Here, not next to
 * OctoStatic, to start the stand-in with StandIn.)
 */
@RunWith(RobolectricTestRunner.class)
public class OctoStaticExternalOsaTest {

	@Test
	public void createConnectsToTheConfiguredAddress() throws Exception {
		StandIn standIn = new StandIn();
		try {
			Application app = RobolectricHost.application();
			File dir = new File(app.getFilesDir(), "prirono");
			assertTrue(dir.mkdirs());
			Files.write(new File(dir, "setup.xml").toPath(), ("<config ExternalOSA=\"127.0.0.1:" + standIn.port + "\"/>").getBytes("UTF-8"));
			final BlockingQueue<String> ports = new LinkedBlockingQueue<String>();
			final BlockingQueue<String> connects = new LinkedBlockingQueue<String>();

			PrironoSystem system = OctoStatic.create(app, null, (ip, port) -> ports.add(ip + ":" + port));
			system.setPrironoSystemListener(connects::add);
			system.open();

			// The stand-in numbers its connections: the probe had the first id, the SDK gets the next.
			String prefix = standIn.probeAuthid.substring(0, standIn.probeAuthid.lastIndexOf('-') + 1);
			assertEquals(prefix + "2", connects.poll(30, TimeUnit.SECONDS));
			assertEquals("127.0.0.1:" + standIn.port, ports.poll());
			assertNull(shadowOf(app).getNextStartedService());

			CountDownLatch finished = new CountDownLatch(1);
			OctoStatic.terminate(finished::countDown);
			assertTrue(finished.await(15, TimeUnit.SECONDS));
		} finally {
			standIn.stop();
		}
	}
}
