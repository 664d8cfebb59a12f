package prirono;

import prirono.collections.util.RingList;
import prirono.util.RunAll;

/**
 * Runs queued runnables later, on the executor: the first runnable queued posts one drain task, and
 * each drain runs what was queued before it started.
 */
public final class ScheduledRunQueue {
	/** Set while a drain task is queued on the executor. */
	boolean scheduled;

	/** Retry tasks queued on the executor and not run yet. */
	int pending;

	final SyncTsComponent executor;

	private RingList queue = new RingList(4);

	private final Runnable drainTask = new ResetTask(this);

	ScheduledRunQueue(SyncTsComponent executor) {
		this.executor = executor;
	}

	/**
	 * Queues the runnable; a drain task is posted unless one is queued already.
	 */
	public void enqueue(Runnable r) {
		boolean post;
		synchronized (this) {
			queue.add(r);
			post = !scheduled;
			scheduled = true;
		}
		if (post)
			executor.execute(drainTask);
	}

	/**
	 * Runs the runnables queued so far, outside the lock; those queued while they run wait for the
	 * next drain.
	 */
	static void drain(ScheduledRunQueue q) {
		RingList tasks;
		synchronized (q) {
			if (q.queue.isEmpty())
				return;
			tasks = q.queue;
			q.queue = new RingList(4);
		}
		RunAll.runAllIndexed(tasks);
	}

	static Runnable getDrainTask(ScheduledRunQueue q) {
		return q.drainTask;
	}
}
