package prirono;

/**
 * An operation whose work is done elsewhere, for example on a thread of its own, and whose result
 * is delivered back on the component's thread. A result other than OK ends the operation with
 * that result; an OK result is handed to serveLoop.
 */
public abstract class AsyncOperation extends Operation {
	private Object pending;

	protected AsyncOperation(SyncTsComponent component) {
		super(component);
	}

	@Override
	protected final void onStart() {
		beginBlocking();
	}

	/**
	 * Starts the work.
	 */
	protected abstract void beginBlocking();

	/**
	 * Called with an OK result while running, and again once the operation has stopped. By
	 * default the OK result ends the operation.
	 */
	protected void serveLoop() {
		if (isActive()) {
			complete(40001);
		}
	}

	/**
	 * Marks the work as begun by the given worker; false if it has begun already or the operation
	 * no longer runs.
	 */
	protected final boolean begin(Object worker) {
		if (pending != null || !isRunning()) {
			return false;
		}
		pending = worker;
		return true;
	}

	/**
	 * The worker given to begin has returned.
	 */
	final void complete(Object worker) {
		if (pending == worker) {
			pending = null;
		}
	}

	/**
	 * Delivers a result; false if the operation no longer runs.
	 */
	final boolean offer(Keyed result) {
		if (!isRunning()) {
			return false;
		}
		if (result.getId() != 40001) {
			return shutdownWith(result);
		}
		serveLoop();
		return true;
	}

	public final boolean isActive() {
		return isRunning();
	}

	@Override
	protected void onStop() {
		super.onStop();
		serveLoop();
	}
}
