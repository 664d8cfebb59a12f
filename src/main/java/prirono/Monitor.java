/*
 * Gives wait and notify on the Monitor object itself, with factories for LockToken and
 * NamedMonitor. Callers must hold this object's lock, or Object.wait and notify throw
 * IllegalMonitorStateException.
 */
package prirono;

public abstract class Monitor {
	public final void awaitMillis(long timeoutInMilllis) {
		if (timeoutInMilllis < 0)
			Assert.check(false, "Negative wait parameter");
		try {
			wait(timeoutInMilllis);
		} catch (InterruptedException e) {
			Log2.log(e, null, 5, "Unexpected interrupt");
		}
	}

	public static Monitor of(Object lockPerformer) {
		return new LockToken(lockPerformer);
	}

	/**
	 * Named monitor
	 */
	public static Monitor named(Object app, String name) {
		return new NamedMonitor(app, name);
	}

	public final void wakeAll() {
		this.notifyAll();
	}

	public final void wakeOne() {
		this.notify();
	}

	public final void await() {
		// A timeout of 0 waits with no time limit, as Object.wait defines.
		awaitMillis(0);
	}
}
