package com.prirono.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part that Robolectric lacks and a device has, shared by the example and the tests: a
 * signature on the app's package, services built and bound as the system would, and a main looper
 * that runs while we wait.
 */
public final class RobolectricHost {

	private RobolectricHost() {
	}

	/** The application, its package signed. */
	public static Application application() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("3082016a30820113a003020102") };
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		return app;
	}

	/** Creates the service and registers its binder for bindService, as the system does on a bind. */
	public static <T extends Service> ServiceController<T> bindable(Application app, Class<T> type) {
		ServiceController<T> controller = Robolectric.buildService(type).create();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), controller.get().onBind(intent));
		return controller;
	}

	/** Runs the main looper until the condition holds; false when it still fails after the timeout. */
	public static boolean await(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}
}
