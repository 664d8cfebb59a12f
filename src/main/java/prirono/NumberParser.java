package prirono;

/**
 * Default scheduler of a SyncTsComponent: the time comes from the application context, and the
 * working thread waits on this monitor until a task is handed over or the next timed task is due.
 */
final class NumberParser extends AbstractCallback {
	private final ApplicationContext context;

	/** Set while the working thread waits on this monitor; guarded by it. */
	private boolean waiting;

	NumberParser(ApplicationContext context) {
		this.context = context;
	}

	@Override
	public long now() {
		return context.now();
	}

	@Override
	public boolean tryAcquire(Object lock) {
		boolean woken = waiting;
		if (woken) {
			((Monitor) lock).wakeAll();
		}
		return woken;
	}

	@Override
	public boolean waitWithin(Object lock, long time) {
		waiting = true;
		((Monitor) lock).awaitMillis(time);
		waiting = false;
		return true;
	}

	@Override
	public void sleepUntil(long time) {
		OctoThread.sleep(time);
	}

	@Override
	public void finish(Throwable failure) {
		synchronized (this) {
			waiting = false;
		}
	}

	@Override
	public String toString() {
		return "scheduler of " + context;
	}
}
