package prirono;

/**
 * A part of a component's work, such as a child process: while it has registered keys, its end
 * is not complete.
 */
public abstract class SubComponent extends AttemptBase {
	protected SubComponent(SyncTsComponent component) {
		super(component);
	}

	/** Same as hold. */
	protected final boolean register(Object key) {
		return hold(key);
	}

	/** Same as release. */
	protected final void unregister(Object key) {
		release(key);
	}

	/** The task runs when this part ends: same as offerTask. */
	protected final void addTask(Runnable task) {
		offerTask(task);
	}
}
