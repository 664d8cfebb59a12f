package com.prirono.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** The client's files are installed from the APK's asset parts. */
@RunWith(RobolectricTestRunner.class)
public class OctoInstallerTest {

	@Test
	public void installsOnceAndKeepsSetupXml() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		OctoInstaller.installFromAssets(ctx);

		File dir = new File(ctx.getFilesDir(), "prirono");
		File marker = new File(dir, "armeabi-v7a_pie_version_1.0");
		File setup = new File(dir, "setup.xml");
		File client = new File(dir, "PrironoClient");
		assertTrue(marker.exists());
		assertTrue(new File(dir, "AllFilesCopied").exists());
		assertTrue(client.length() > 0);
		assertFalse(new File(dir, "octofiles.zip").exists());

		// while the marker stands, a second install leaves the files alone
		writeFile(client, "changed");
		OctoInstaller.installFromAssets(ctx);
		assertEquals("changed", new String(Files.readAllBytes(client.toPath()), "UTF-8"));

		// once it is gone, the files come back and the edited setup.xml is written over the new one
		writeFile(setup, "<config ExternalOSA=\"127.0.0.1:1\"/>");
		assertTrue(marker.delete());
		OctoInstaller.installFromAssets(ctx);
		assertTrue(marker.exists());
		assertFalse("changed".equals(new String(Files.readAllBytes(client.toPath()), "UTF-8")));
		Element root = setupRoot(setup);
		assertEquals("127.0.0.1:1", root.getAttribute("ExternalOSA"));
		assertEquals("127.0.0.1:65535", root.getAttribute("LocalWebServerIpp"));
	}

	private static Element setupRoot(File setup) {
		return OctoInstaller.readXML(setup).getDocumentElement();
	}

	private static void writeFile(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
