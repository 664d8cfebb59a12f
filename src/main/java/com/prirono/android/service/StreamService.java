/*
 * Bound service that, on creation, installs the client files through OctoInstaller and starts a
 * client that is recreated each time it shuts down until the service is destroyed. Binders
 * register port and error callbacks; every change to the listener sets and every callback runs as
 * a post on one Handler, so they are handled in posting order. Without a binding, a stopSelf is
 * scheduled 20 seconds after creation or SHUTDOWN_WAIT after unbinding, and binding again cancels
 * it. All logging goes through getLogger, which subclasses override.
 */
package com.prirono.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import prirono.p.android.OctoLogMessageReceiver;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;

/**
 * Bound service that installs and runs the Prirono client and reports
 * its port and shutdown to the registered callbacks.
 */
public class StreamService extends Service {

	// Constants
	private static final String PRIRONO_DIR = "/prirono";
	private static final String logTag = "OCTOSERVICE";
	private static final OctoLogMessageReceiver NULL_LOGGER = new OctoLogMessageReceiver() {

		@Override
		public void log(String logTag, String msg) {
			// Discards all messages.
		}
	};
	/**
	 * How long to wait after unbinding before shutting the service down.
	 */
	private static final long SHUTDOWN_WAIT = 10*1000;

	// Properties
	private PrironoClientIntf octoClient;
	private String workingDir;
	/**
	 * Token tagging only the delayed stopSelf post, so removeCallbacksAndMessages with it cancels
	 * that post alone.
	 */
	private Object shutdownToken;
	/**
	 * Cleared in onDestroy so the completion handler stops recreating the client.
	 */
	private boolean doRestart;
	private NetworkConnectivityListener nwl;
	/**
	 * Stays 0 until the client reports; addPortListener treats any value above 0 as known.
	 */
	private int port;
	private Set<ISetPortCallback> portListeners;
	private Set<IErrorCallback> errorListeners;
	/**
	 * Created in onCreate, so it runs posts on the thread that created the service.
	 */
	private Handler handler;

	private Runnable onOsaPort = new Runnable() {
		@Override
		public void run() {
			// Called by the client; reads its port and hands it to setPort, which moves delivery
			// onto the handler.
			StreamService.this.setPort(StreamService.this.octoClient.getOsaPort());
		}
	};

	private void setPort(final int port) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {

				StreamService.this.port = port;

				// Send the port to the registered listeners.
				for (Iterator<ISetPortCallback> it = portListeners.iterator(); it.hasNext();) {
					ISetPortCallback cb = it.next();
					try {
						cb.setPort(port);
					} catch (RemoteException e) {
						// A dead callback is dropped so later broadcasts skip it.
						logger.log(logTag, "We tried to setPort but the activity is already dead.");
						// Removing through the iterator keeps the iteration valid.
						it.remove();
					}
				}
			}
		});
	}

	private void addPortListener(final ISetPortCallback cb) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A known port is delivered at once and the callback is kept only if delivery
				// succeeds; otherwise it waits for setPort.
				if (port > 0) {
					try {
						cb.setPort(port);
						portListeners.add(cb);
					} catch (RemoteException e) {
						logger.log(logTag, "We tried to setPort but the activity is already dead.");
					}
				} else {
					portListeners.add(cb);
				}

			}
		});
	}

	private void signalShutdown() {
		// Notify the listeners on the handler thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				logger.log(logTag, "Calling didShutdown() on error callbacks." );

				for (Iterator<IErrorCallback> it = errorListeners.iterator(); it.hasNext();) {
					IErrorCallback cb = it.next();
					try {
						cb.didShutdown();
					} catch (RemoteException e) {
						logger.log(logTag, "We tried to send an error but the activity is already dead.");
						it.remove();
					}
				}
			}
		});
	}

	private void addErrorListener(final IErrorCallback cb) {
		this.handler.post(new Runnable() {

			@Override
			public void run() {
				// A null client means installation failed in startPrironoClient, so the caller is
				// told of shutdown at once and not registered.
				if (StreamService.this.octoClient == null) {
					try {
						cb.didShutdown();
					} catch (RemoteException e) {
						logger.log(logTag, "We tried to send an error but the activity is already dead.");
					}
				} else {
					errorListeners.add(cb);
				}
			}
		});
	}

	/**
	 * Binder interface: registers the caller's port and error callbacks.
	 */
	private final IPrironoService.Stub mBinder = new IPrironoService.Stub() {

		@Override
		public void startPrironoClient(ISetPortCallback spcb, IErrorCallback ecb)
				throws RemoteException {

			addPortListener(spcb);
			addErrorListener(ecb);
		}
	};

	private OctoLogMessageReceiver logger = new OctoLogMessageReceiver() {

		@Override
		public void log(String logTag, String msg) {
			// Looks up getLogger on each call, so a subclass override takes effect even though
			// this field is set during base construction.
			getLogger().log(logTag, msg);
		}
	};

	public void onCreate() {
		this.handler = new Handler();
		this.portListeners = Collections.synchronizedSet(new HashSet<ISetPortCallback>());
		this.errorListeners = Collections.synchronizedSet(new HashSet<IErrorCallback>());
		this.shutdownToken = new Object();
		this.logger.log(logTag, "Creating PrironoService ("+this+")");
		this.startPrironoClient();
		// Stops the service after 20 seconds unless onBind cancels this first.
		this.scheduleShutdown(20*1000);
		super.onCreate();
	}

	public void onDestroy() {
		this.logger.log(logTag, "Destroying PrironoService ("+this+")");
		// Cleared before stopping the client so its completion handler does not start a new one.
		this.doRestart = false;
		if (this.nwl != null)
			nwl.stopListeningMT();
		if (this.octoClient != null)
			this.octoClient.signalAndStopMT("Destroying Android service");
		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		this.logger.log(logTag, "Binding PrironoService ("+this+")");
		this.handler.removeCallbacksAndMessages(this.shutdownToken);
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		this.logger.log(logTag, "Unbinding PrironoService ("+this+")");
		this.handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Runs after any registration posted earlier, so callbacks added before unbinding
				// are dropped too.
				StreamService.this.portListeners.clear();
				StreamService.this.errorListeners.clear();
			}
		});
		this.scheduleShutdown(SHUTDOWN_WAIT);
		// Returning true makes later binds arrive through onRebind, which also cancels the pending
		// stop.
		return true;
	}
	
	@Override
	public void onRebind(Intent intent) {
		this.logger.log(logTag, "Rebinding PrironoService ("+this+")");
		this.handler.removeCallbacksAndMessages(this.shutdownToken);
	}
	
	private void scheduleShutdown(long timeout) {
		this.logger.log(logTag, "Scheduling PrironoService Shutdown("+this+")");
		this.handler.removeCallbacksAndMessages(this.shutdownToken);
		this.handler.postAtTime(new Runnable() {
			
			@Override
			public void run() {
				StreamService.this.stopSelf();
			}
		}, this.shutdownToken, SystemClock.uptimeMillis()+timeout);
	}
	
	/**
	 * Not sticky: the system does not recreate the service after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.logger.log(logTag, "Starting Prirono service ("+this+") with id "+startId);
		return START_NOT_STICKY;
	}

	private void startPrironoClient() {
		this.logger.log(logTag, "Creating Prirono service");

		// Obtain the Prirono client working directory.
		workingDir = getFilesDir().getAbsolutePath() + PRIRONO_DIR;

		// Install the Prirono client files.
		this.logger.log(logTag, "Installing Prirono client");
		try {
			OctoInstaller.installFromAssets(this);
		} catch (IOException e) {
			logger.log(logTag, "Prirono client is not installed properly: " + e);
			// Leaves octoClient and nwl null; addErrorListener and onDestroy check for that.
			return;
		}

		// Create the network listener.
		nwl = new NetworkConnectivityListener(this.handler);
		nwl.startListening(this);

		// Start the Prirono client.
		doRestart = true;
		octoClient = PrironoClientCreator.get(workingDir, onOsaPort, nwl, logger);

		// Register completion runnable.
		octoClient.registerCompletionHandler(new Runnable() {
			@Override
			public void run () {
				// When the Prirono client is shutdown, restart it.
				logger.log(logTag, "Prirono client has shut down - restarting");
				signalShutdown();
				if (doRestart) {
					// The same runnable is registered on each new client, so every restart keeps
					// restarting while doRestart holds.
					octoClient = PrironoClientCreator.get(workingDir, onOsaPort, nwl, logger);
					octoClient.registerCompletionHandler(this);
				}
			}
		});
	}
	
	protected OctoLogMessageReceiver getLogger() {
		return NULL_LOGGER;
	}
}
