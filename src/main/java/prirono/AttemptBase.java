package prirono;

import prirono.collections.util.HashSet;

/**
 * An attempt bound to a component. It is started once (start runs onStart) and ends once, with a
 * code (complete) or a reason (fail). Ending stops its children and runs the tasks given to
 * onShutdown; its completion handlers (addCallback) run once, when it has ended and every key it
 * holds is released.
 * <p>
 * Its users call the same members by several names; each one says which member it is.
 */
public abstract class AttemptBase extends ScheduledTask {
	/** The component, under the names its users give it. */
	public final SyncTsComponent context;
	public final SyncTsComponent syncComponent;
	public final SyncTsComponent scheduler;
	public final SyncTsComponent executor;

	/** Keys that keep the completion handlers waiting. */
	private final HashSet holds = new HashSet();

	/** Run once, after the end and the last release. */
	private final RunnableSet completion = new RunnableSet();

	public AttemptBase(SyncTsComponent component) {
		super(component);
		context = component;
		syncComponent = component;
		scheduler = component;
		executor = component;
	}

	public static StopReason stopReasonOf(AttemptBase attempt) {
		return attempt.shutdownObject();
	}

	@Override
	protected void onShutdownComplete() {
		runCompletion();
	}

	private void runCompletion() {
		if (isFailed() && holds.isEmpty()) {
			completion.run();
		}
	}

	// ---- state

	/** Started: start has run. */
	public final boolean isStarted() {
		return code != 10003;
	}

	/** Started and not ended. */
	public final boolean isActive() {
		return isStarted() && isRunning();
	}

	/** Same as isActive. */
	public boolean isOpen() {
		return isActive();
	}

	/** Ended with success (40001). */
	public final boolean isSucceeded() {
		return isSilent();
	}

	/** Same as isSucceeded. */
	public final boolean isStarting() {
		return isSilent();
	}

	/** Ended by a stop (40004). */
	public final boolean isCancelled() {
		return code == 40004;
	}

	/** Ended: same as isFailed, which is true for every end. */
	public final boolean isDone() {
		return isFailed();
	}

	/** Same as isDone. */
	public final boolean isStopping() {
		return isFailed();
	}

	/** Same as isDone. */
	public final boolean isStopped() {
		return isFailed();
	}

	/** Same as isDone. */
	public final boolean isShutDown() {
		return isFailed();
	}

	/** The reason it ended with. */
	public final Object getError() {
		return getPayload();
	}

	// ---- ending

	/**
	 * Ends with the code and its standard reason.
	 *
	 * @return false if it had ended already
	 */
	public final boolean complete(int code) {
		return shutdownWithCode(code);
	}

	/** Same as complete. */
	public final boolean succeed(int code) {
		return shutdownWithCode(code);
	}

	/** Same as complete. */
	public final boolean shutdown(int code) {
		return shutdownWithCode(code);
	}

	/** Same as complete. */
	protected final boolean bindPort(int code) {
		return shutdownWithCode(code);
	}

	/**
	 * Ends with the reason (a Problem, a status or a stop reason): its id is the code.
	 *
	 * @return false if it had ended already
	 */
	public final boolean fail(Keyed reason) {
		return shutdownWith(reason);
	}

	/** Same as fail. */
	public final boolean reportFailure(Keyed reason) {
		return shutdownWith(reason);
	}

	/** Same as fail. */
	public final boolean recordProblem(Keyed reason) {
		return shutdownWith(reason);
	}

	/** Same as fail. */
	public final boolean shutdown(StopReason reason) {
		return shutdownWith(reason);
	}

	/** Ends with the code and the reason. */
	public final boolean reportError(int code, Object reason) {
		return doShutdown(code, reason);
	}

	/** Ends with the status of a child, described by the text. */
	protected final boolean reportChild(ShutdownStatus child, String description) {
		return takeOverStatusQuietly(child, description);
	}

	// ---- children

	/** Same as addChild. */
	public final boolean addSubSession(Channel2 child) {
		return addChild(child);
	}

	/** Same as addChild. */
	public final boolean registerThread(Channel2 child) {
		return addChild(child);
	}

	/** Adds the child and starts it. */
	public final boolean startChild(Startable child) {
		boolean added = addChild(child);
		child.start();
		return added;
	}

	/**
	 * Binds the resource both ways: it is stopped when this attempt ends, and this attempt ends
	 * with its status when it ends.
	 */
	public final boolean attachResource(Channel2 resource) {
		boolean added = addChild(resource);
		startWith(resource);
		return added;
	}

	/** This attempt ends with the dependency's status when the dependency ends. */
	public final void addDependency(Channel2 dependency) {
		startWith(dependency);
	}

	/** The task runs when this attempt ends. */
	public final void addDependency(Runnable task) {
		offerTask(task);
	}

	/** Adds the request as a child, starts it and runs the task when it ends. */
	public final void execute(Startable request, Runnable whenDone) {
		request.offerTask(whenDone);
		addChild(request);
		request.start();
	}

	// ---- holds

	/**
	 * Holds the completion handlers until release(key).
	 *
	 * @return false once this attempt has ended
	 */
	public final boolean hold(Object key) {
		if (isFailed()) {
			return false;
		}
		if (!holds.add(key)) {
			Assert.check(false, "key held twice: " + key);
		}
		return true;
	}

	public final void release(Object key) {
		if (!holds.remove(key)) {
			Assert.check(false, "key released but not held: " + key);
		}
		runCompletion();
	}

	/** Same as hold. */
	public final boolean addWaitKey(String key) {
		return hold(key);
	}

	/** Same as release. */
	public final void removeWaitKey(String key) {
		release(key);
	}

	// ---- callbacks

	/** The task runs when this attempt ends: same as offerTask. */
	public final void onShutdown(Runnable task) {
		offerTask(task);
	}

	/** Same as onShutdown. */
	public final void onStop(Runnable task) {
		offerTask(task);
	}

	/** Same as onShutdown. */
	public final void addStopCallback(Runnable task) {
		offerTask(task);
	}

	/**
	 * The completion handler runs once, when this attempt has ended and holds no key; at once if
	 * that is so already.
	 */
	public final void addCallback(Runnable handler) {
		completion.add(handler);
	}

	/** Same as addCallback. */
	public final void onDone(Runnable handler) {
		addCallback(handler);
	}

	/** Same as addCallback. */
	public final void setCompletion(Runnable handler) {
		addCallback(handler);
	}

	/** Same as addCallback. */
	public final void setCompletionHandler(Runnable handler) {
		addCallback(handler);
	}

	/** Same as addCallback. */
	public final void setListener(Runnable handler) {
		addCallback(handler);
	}

	/** A task that ends this attempt with the reason: same as wrapKeyed. */
	protected final Runnable createRunnable(Keyed reason) {
		return wrapKeyed(reason);
	}
}
