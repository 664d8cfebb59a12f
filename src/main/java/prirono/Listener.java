package prirono;

/**
 * The sleeper of a SyncTsComponent: lets its working thread wait for work and wakes it when a
 * task is handed over from another thread.
 */
public interface Listener {
	public void onTick(long tickCount);

	public void onFailure(Throwable t);

	/**
	 * Wakes the working thread if it waits on the lock; the caller holds the lock.
	 *
	 * @return true if the thread was waiting
	 */
	public boolean tryAcquire(Object lock);

	/**
	 * Waits on the lock for at most the given time (0 waits until woken); the caller holds the lock.
	 *
	 * @return true if the wait is over and the schedule should be computed again, false if the
	 *         caller should call sleepUntil outside the lock
	 */
	public boolean waitWithin(Object lock, long time);

	public void sleepUntil(long time);

	/**
	 * Called once when the working thread ends; the failure is null on a normal exit.
	 */
	public void finish(Throwable failure);
}
