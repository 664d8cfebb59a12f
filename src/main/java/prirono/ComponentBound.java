package prirono;

public abstract class ComponentBound extends ShutdownBase implements Channel2 {
	public ComponentBound(SyncTsComponent request) {
		this.component = request;
	}

	/**
	 * Always false, so every call from a foreign thread is reported.
	 */
	protected final boolean isDaemon() {
		return false;
	}

	/*
	 * Reports a call made from a thread other than the component's working
	 * thread.
	 */
	public final void stop() {
		if (!component.isWorkingThread()) {
			// Daemons are never reported.
			if (isDaemon()) {
			} else {
				shutdownWithMessage(toString());
				component.assertWorkingThread(this);
			}
		}
	}

	protected Runnable wrapKeyed(Keyed p) {
		return codeTask(p.getId(), p.getValue());
	}

	protected final Runnable wrapStatus(Status newStatus, String justification) {
		return wrapStatusWith(newStatus, justification, null);
	}

	protected final Runnable wrapStatusWith(Status newStatus, String justification, String shutdownMessage) {
		return new ShutdownAction(this, shutdownMessage, newStatus, justification);
	}

	protected final Runnable wrapDefaultStatus(Status newStatus) {
		// Uses a fixed justification text.
		return wrapStatusWith(newStatus, "\ueecc", null);
	}

	protected Runnable codeTaskFor(int code) {
		return codeTask(code, reasonFor(code));
	}

	protected final Runnable codeTask(int newStatusCode, Object shutdownMessage) {
		return new ShutdownTask(this, newStatusCode, shutdownMessage);
	}

	@Override
	public final SyncTsComponent getRequest() {
		return component;
	}

	public final SyncTsComponent component;
}
