package com.prirono.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.prirono.android.host.RobolectricHost;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** J3: the client program runs as an Android service and reports its port over AIDL. */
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
	public void reportsThePortAndRestartsTheClient() throws Exception {
		Application app = RobolectricHost.application();
		ServiceController<StreamService> service = Robolectric.buildService(StreamService.class).create();
		IPrironoService binder = IPrironoService.Stub.asInterface(service.get().onBind(new Intent(app, StreamService.class)));
		binder.startPrironoClient(portCallback, errorCallback);

		assertTrue(RobolectricHost.await(() -> port.get() > 0, 20000));
		final int first = port.get();
		assertTrue(handshake(first).startsWith("<prirono-accept"));

		// the client program exits: the service runs it again and reports its new port
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
		assertTrue(RobolectricHost.await(() -> ports.get() > 1, 20000));
		assertTrue(handshake(port.get()).startsWith("<prirono-accept"));
		assertEquals(0, shutdowns.get());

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

	/** Sends the OSA handshake to the port and returns the reply, without its NUL. */
	static String handshake(int osaPort) throws Exception {
		Socket s = new Socket("127.0.0.1", osaPort);
		try {
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			out.write("<prirono-connect supportedversions=\"v1\"/>\0".getBytes("UTF-8"));
			InputStream in = s.getInputStream();
			StringBuilder reply = new StringBuilder();
			for (int c; (c = in.read()) > 0;)
				reply.append((char) c);
			return reply.toString().trim();
		} finally {
			s.close();
		}
	}
}
