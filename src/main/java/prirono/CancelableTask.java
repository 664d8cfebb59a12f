/*
 * Runnable that schedules itself on the channel's request component after a fixed delay, then runs
 * execute unless it was cancelled or the channel has closed. schedule must be called on the
 * component's working thread and does nothing once the channel has failed. The scheduled flag
 * makes repeated schedule calls before a run queue the task only once.
 */
package prirono;

public abstract class CancelableTask implements Runnable {
	private boolean cancelled;
	private final Channel2 scheduler;

	public final void schedule() {
		scheduler.getRequest().assertWorkingThread(this);
		if (scheduler.isFailed())
			return;
		cancelled = false;
		// A second schedule before the run only clears cancellation and does not queue the task
		// again.
		if (!scheduled) {
			scheduled = true;
			scheduler.getRequest().scheduleAfter(delay, this);
		}
	}

	public CancelableTask(Channel2 eventManager, int inMillis) {
		scheduler = eventManager;
		delay = inMillis;
	}

	/**
	 * executed after delay
	 */
	protected abstract void execute();

	public final void run() {
		Assert.throwIfFalse(scheduled, "prirono.syncexec2.util.CancelableRunnable.java(CancelableRunnable.java:161)");
		// The flag is cleared before execute so that execute can reschedule the task.
		scheduled = false;
		if (cancelled)
			cancelled = false;
		else if (!scheduler.isClosed())
			execute();
	}

	private boolean scheduled;

	private final int delay;

	public CancelableTask(Channel2 tcpChannel) {
		this(tcpChannel, -1);
	}

}
