package prirono;

/**
 * Removes a component from the watchdog's registry while holding its lock.
 */
public class UnregisterTask implements Task {
	@Override
	public void run() {
		// The registry is changed only while holding the watchdog's lock.
		synchronized (WatchdogThread.getLock(watchdogThread)) {
			WatchdogThread.getRegistry(watchdogThread).removeObject(component);
		}
	}

	UnregisterTask(WatchdogThread watchdogThread, SyncTsComponent component) {
		this.watchdogThread = watchdogThread;
		this.component = component;
	}

	final WatchdogThread watchdogThread;

	private final SyncTsComponent component;
}
