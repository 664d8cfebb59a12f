package prirono;

/**
 * A job bound to a component whose end, finished with a code or aborted, is forwarded to the
 * tasks waiting on it (onComplete).
 */
public abstract class ForwardingQueue extends ImmShutdown {
	protected ForwardingQueue(SyncTsComponent component) {
		super(component);
	}

	/** Starts the job; by default there is nothing to start. */
	public void start() {
	}

	/** Ends the job with the code and its standard reason. */
	public final boolean finishWithCode(int code) {
		return shutdownWithCode(code);
	}

	/** Ends the job with the failure. */
	public final boolean abort(Keyed status) {
		return shutdownWith(status);
	}

	/** Ends the job with the status of another one, described by the text. */
	public final boolean abortWithStatus(ShutdownStatus status, String description) {
		return takeOverStatusQuietly(status, description);
	}

	/** Ended without success. */
	public final boolean isAborted() {
		return isFailed() && !isSilent();
	}

	/** Called when the attempt a job waited for has stopped. */
	protected void onAttemptStopped(SocketEndpoint attempt, StopReason reason) {
	}

	/** The task runs when the job ends: same as offerTask. */
	public final void onComplete(Runnable task) {
		offerTask(task);
	}

	/** Same as onComplete. */
	public final void setOnComplete(Runnable task) {
		offerTask(task);
	}

	/** The component the job runs on. */
	public final SyncTsComponent scheduler() {
		return component;
	}

	/** Same as scheduler. */
	public final SyncTsComponent timer() {
		return component;
	}
}
