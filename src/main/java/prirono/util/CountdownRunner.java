package prirono.util;

import prirono.Assert;

/**
Hands out a shared runnable from {@link #acquire()} and counts the runs
still pending; the completion runnable is run once none are pending
while the runner is locked.
*/
public final class CountdownRunner {
	
	private final Runnable task = new CountdownTask(this);
	
	private final Runnable completion;
	
	/**
	 * Count of acquired runs not yet run; the completion runs only when it reaches zero or less.
	 */
	private int pending = 0;
	
	private boolean locked;
	
	static Runnable getCompletion(CountdownRunner runner) {
		return runner.completion;
	}
	
	static void setPending(CountdownRunner runner, int pending) {
		runner.pending = pending;
	}
	
	static boolean isLocked(CountdownRunner runner) {
		return runner.locked;
	}
	
	static int getPending(CountdownRunner runner) {
		return runner.pending;
	}
	
	public Runnable acquire() {
		// Acquiring after the lock is only reported; the count still goes up.
		if (locked) Assert.check(false, "prirono.util.WaitRuns.java(WaitRuns.java:40)");
		pending++;
		// All callers share one task, so every run of it counts down one acquisition.
		return task;
	}

	/**
	 * Locks the runner once every run is acquired; the completion runs now if none are pending.
	 */
	public void lock() {
		locked = true;
		if (pending <= 0) completion.run();
	}
	/**
	@param completion Runner to run when all acquired runs have completed.
	*/
	public CountdownRunner(Runnable completion) { this.completion = completion;
	}
}
