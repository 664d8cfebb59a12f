/*
 * When run, logs the call under the manager's name and installs the given listener on the
 * manager's player, replacing whatever listener was set there before.
 */
package prirono.session;

import prirono.osa2.listeners.StreamSignalListener;

public class SignalListenerTask implements Runnable {

	final StreamManager manager;
	private final StreamSignalListener listener;

	SignalListenerTask(StreamManager manager, StreamSignalListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void run() {
		StreamManager.playerOf(this.manager).log("setStreamSignalListener called",
				15, StreamManager.nameOf(this.manager));
		StreamManager.playerOf(this.manager).streamSignalListener = this.listener;
	}
}
