/*
 * Starts and binds the local streaming service for the SDK, then passes the port it reports to the
 * connector and the port listener. launchPrironoClient first checks that the app's "prirono"
 * assets hold a folder named after the detected CPU ABI. Only then does it start and bind the
 * service. Once connected, the service is asked to start the client and is handed the port and
 * error callbacks. A failure at any stage goes to the problem listener, and the Runnable from
 * arClosePrironoService unbinds only while isBound is still set.
 */
package com.prirono.android.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.prirono.android.service.IErrorCallback;
import com.prirono.android.service.IPrironoService;
import com.prirono.android.service.ISetPortCallback;
import com.prirono.android.service.OctoInstaller;
import com.prirono.android.service.StreamService;
import com.prirono.android.service.StreamServiceDebug;

import java.io.IOException;

import prirono.session.Problem;
import prirono.osa2.android.AndroidProblem;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.p.android.OctoLogMessageReceiver;

/**
 * Acts as the launcher for the locally started Prirono service. It starts and binds the service,
 * then hands the reported port to the connector.
 */
public class PrironoServiceStartStop implements PrironoLauncher {

	private static final String logTag = "OCTOSTARTSTOP";
	private final Context context;
	private ProblemListener problemListener;
	private PrironoPortListener portListener;
	private Connector connector;
	private final boolean debugService;
	private final OctoLogMessageReceiver logger;
	/**
	 * True once bindService accepts the bind. The connection callbacks set it back to false after
	 * unbinding, so the close runnable does not unbind a second time.
	 */
	private boolean isBound = false;
	private IPrironoService serviceInstance;

	PrironoServiceStartStop(final Context ctx, final ProblemListener problemListener, final PrironoPortListener portListener, final boolean debugService, final OctoLogMessageReceiver logger) {
		this.context = ctx;
		this.problemListener = problemListener;
		this.portListener = portListener;
		this.debugService = debugService;
		this.logger = logger;
	}

	public void launchPrironoClient(Connector connector) {
		logger.log(logTag, "launchPrironoClient() called by PrironoSystem.");
		this.connector = connector;
		String arch = OctoInstaller.detectCpuAbi(context);

		try {
			// Asset folder names must match the ABI string exactly. For example, a detected
			// "arm64-v8a" with only "armeabi-v7a" present ends in unsupportedArchitecture, and the
			// service is never started.
			String supported[] = context.getAssets().list("prirono");
			String availarch = null;
			logger.log(logTag, "Supported architectures: ");
			for (String s : supported) {
				if (s.equals(arch)) availarch = s;
				logger.log(logTag, s + " ");
			}

			if (availarch != null) {
				logger.log(logTag, "Using assets for: " + availarch);
			} else {
				logger.log(logTag, "Error starting Prirono unsupported architecture: " + arch);
				dispatchProblem(AndroidProblem.unsupportedArchitecture(arch));
				return;
			}
		} catch (IOException e) {
			logger.log(logTag, "No Prirono assets found! " + arch);
			dispatchProblem(AndroidProblem.unsupportedArchitecture(arch));
			return;
		}

		// The debug flag selects a separate service class
		Intent serviceIntent = new Intent(context, debugService ? StreamServiceDebug.class : StreamService.class);

		try {
			// A started service keeps running apart from its bindings. bindService then supplies
			// the binder through serviceConnection.
			ComponentName cn = context.startService(serviceIntent);
			logger.log(logTag, "Started PrironoService " + cn);

			isBound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

			if (!isBound) {
				logger.log(logTag, "Could not bind to PrironoService");
				dispatchProblem(AndroidProblem.bindError());
			}
		} catch (SecurityException sec) {
			logger.log(logTag, "Error starting PrironoService: " + sec.getMessage());
			dispatchProblem(AndroidProblem.bindError());
		}
	}

	/**
	 * OctoStatic passes this runnable to AndroidPrironoCreator.create as the close action, so
	 * unbinding happens when the system is closed rather than here.
	 */
	public Runnable arClosePrironoService() {
		return new Runnable() {
			public void run() {
				Log.i(logTag, "Unbinding Prirono service");
				if (isBound) context.unbindService(serviceConnection);
			}
		};
	}

	private void dispatchProblem(Problem problem) {
		logger.log(logTag, "Dispatching problem " + problem);
		// With a null listener, problems are only logged.
		if (problemListener != null) problemListener.gotProblem(problem);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		// The disconnect is reported as connectionLost and the binding is dropped.
		public void onServiceDisconnected(ComponentName name) {
			dispatchProblem(AndroidProblem.connectionLost());
			context.unbindService(serviceConnection);
			isBound = false;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceInstance = IPrironoService.Stub.asInterface(service);
			try {
				// The port does not come back from this call. It arrives later through
				// portCb.setPort, and errors arrive through errorCb.
				serviceInstance.startPrironoClient(portCb, errorCb);
			} catch (RemoteException e) {
				logger.log(logTag, "Lost connection to PrironoService");
				dispatchProblem(AndroidProblem.connectionLost());
				context.unbindService(serviceConnection);
				isBound = false;
			}
		}
	};

	private ISetPortCallback.Stub portCb = new ISetPortCallback.Stub() {

		public void setPort(int port) throws RemoteException {
			logger.log(logTag, "setPort called with:" + port);
			// The service listens on loopback only. The connector was set by
			// launchPrironoClient, which necessarily ran before binding.
			connector.connect("127.0.0.1", port);
			if (portListener != null) portListener.onPortBound("127.0.0.1", port);
		}
	};

	private IErrorCallback.Stub errorCb = new IErrorCallback.Stub() {

		// Only logs; no Problem is dispatched for this shutdown.
		public void didShutdown() throws RemoteException {
			logger.log(logTag, "Prirono client has shutdown unexpectedly.");
		}
	};
}
