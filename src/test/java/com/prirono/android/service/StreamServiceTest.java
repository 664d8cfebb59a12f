package com.prirono.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.prirono.android.host.RobolectricHost;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The client program runs as an Android service, reports its port over AIDL and hears the device's network. */
@RunWith(RobolectricTestRunner.class)
public class StreamServiceTest {

	private final AtomicInteger port = new AtomicInteger();
	private final AtomicInteger ports = new AtomicInteger();
	private final AtomicInteger shutdowns = new AtomicInteger();

	private final ISetPortCallback.Stub portCallback = new ISetPortCallback.Stub() {
		public void setPort(int p) {
			port.set(p);
			ports.incrementAndGet();
		}
	};

	private final IErrorCallback.Stub errorCallback = new IErrorCallback.Stub() {
		public void didShutdown() {
			shutdowns.incrementAndGet();
		}
	};

	@Test
	public void reportsThePortTellsTheNetworkAndRestartsTheClient() throws Exception {
		Application app = RobolectricHost.application();
		ServiceController<StreamService> service = Robolectric.buildService(StreamService.class).create();
		IPrironoService binder = IPrironoService.Stub.asInterface(service.get().onBind(new Intent(app, StreamService.class)));
		binder.startPrironoClient(portCallback, errorCallback);

		assertTrue(RobolectricHost.await(() -> port.get() > 0, 20000));
		final int first = port.get();
		assertTrue(handshake(first).startsWith("<prirono-accept"));
		// two apps whose processes die after their first call: the service drops their callbacks
		registerDyingApp(binder);
		registerDyingApp(binder);

		// the client hears the device's network (sendnwevents), and each change of it
		assertTrue(RobolectricHost.await(() -> network(first).contains("text=\"mobile connected\""), 10000));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(RobolectricHost.await(() -> network(first).contains("text=\"wifi disconnected\""), 10000));

		// the client program exits: the service reports the shutdown, runs it again and reports its new port, each time
		for (int run = 2; run <= 3; run++) {
			final int runs = run;
			ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
			assertTrue(RobolectricHost.await(() -> shutdowns.get() == runs - 1, 20000));
			assertTrue(RobolectricHost.await(() -> ports.get() == runs, 20000));
			assertTrue(handshake(port.get()).startsWith("<prirono-accept"));
		}
		service.destroy();
	}

	@Test
	public void failedInstallReportsShutdown() throws Exception {
		Application app = RobolectricHost.application();
		// a file where the client's folder should be: nothing can be unpacked
		assertTrue(new File(app.getFilesDir(), "prirono").createNewFile());
		ServiceController<StreamService> service = Robolectric.buildService(StreamService.class).create();
		IPrironoService binder = IPrironoService.Stub.asInterface(service.get().onBind(new Intent(app, StreamService.class)));
		binder.startPrironoClient(portCallback, errorCallback);

		assertTrue(RobolectricHost.await(() -> shutdowns.get() == 1, 5000));
		assertEquals(0, ports.get());
		service.destroy();
	}

	/** Registers the callbacks of an app whose process dies after the first call it takes. */
	private static void registerDyingApp(IPrironoService binder) throws RemoteException {
		final AtomicInteger calls = new AtomicInteger();
		binder.startPrironoClient(new ISetPortCallback.Stub() {
			public void setPort(int p) throws RemoteException {
				if (calls.incrementAndGet() > 1)
					throw new DeadObjectException();
			}
		}, new IErrorCallback.Stub() {
			public void didShutdown() throws RemoteException {
				throw new DeadObjectException();
			}
		});
	}

	/** Sends the OSA handshake to the port and returns the reply, without its NUL. */
	static String handshake(int osaPort) throws Exception {
		return reply(osaPort, "<prirono-");
	}

	/** The Network entry of the status the client reports for a push session, as it heard the device's network. */
	static String network(int osaPort) throws Exception {
		String status = reply(osaPort, "cmd=\"status\"", "<e cmd=\"open\" type=\"push\" id=\"s1\"/>", "<e cmd=\"probestatus\" id=\"s1\"/>");
		Matcher m = Pattern.compile("<status key=\"Network\"[^>]*>").matcher(status);
		return m.find() ? m.group() : "";
	}

	/** Sends the OSA handshake and the messages to the port; returns the first reply containing the part, without its NUL. */
	static String reply(int osaPort, String part, String... messages) throws Exception {
		Socket s = new Socket("127.0.0.1", osaPort);
		try {
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			out.write("<prirono-connect supportedversions=\"v1\"/>\0".getBytes("UTF-8"));
			for (String message : messages)
				out.write((message + "\0").getBytes("UTF-8"));
			InputStream in = s.getInputStream();
			while (true) {
				StringBuilder reply = new StringBuilder();
				int c;
				while ((c = in.read()) > 0)
					reply.append((char) c);
				if (reply.indexOf(part) >= 0)
					return reply.toString().trim();
				if (c < 0)
					throw new EOFException("no reply with " + part);
			}
		} finally {
			s.close();
		}
	}
}
