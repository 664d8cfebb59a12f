package prirono;

import prirono.collections.util.IIterator;
import prirono.collections.util.Collection;
import prirono.collections.util.RingList;

public class ScheduledTask extends ImmShutdown implements Startable {
	/** The task run when the delay set by scheduleDelayed has passed. */
	private Runnable runnable;
	private Collection taskList;

	/**
	 * Schedules from the working thread; calling it again while the first call is pending queues
	 * the same runnable again.
	 */
	public final void scheduleDelayed(int delay) {
		if (!isShuttingDown()) {
			if (runnable == null) {
				runnable = wrapKeyed(StatusCodes.strangeStatus);
			}
			// Refreshes now so the delay counts from the current time.
			component.updateNow();
			component.scheduleAfter((long) delay, runnable);
		}
	}

	@Override
	protected void onStop() {
		if (taskList != null) {
			IIterator ti = taskList.iterator();
			while (ti.hasNext()) {
				component.cancelTimed((Runnable) ti.next());
			}
		}
		if (runnable != null) {
			component.cancelTimed(runnable);
		}
	}

	protected void onStart() {
	}

	@Override
	public final void start() {
		// start only acts once, from the initial status 10003.
		if (code == 10003) {
			swapStatus(10000);
			onStart();
		}
	}

	public ScheduledTask(SyncTsComponent request) {
		super(request);
		code = 10003;
	}

	protected final void scheduleOnce(Runnable task) {
		component.scheduleLow(task);
	}

	/**
	 * Runs the task on the component after the delay, counted from now, unless this task has
	 * stopped by then.
	 */
	public final void scheduleTaskLater(long delay, Runnable task) {
		if (!isShuttingDown()) {
			if (taskList == null) {
				taskList = new RingList(4);
			}
			((RingList) taskList).add(task);
			component.updateNow();
			component.scheduleAfter(delay, task);
		}
	}

	/**
	 * Binds the child to this task: the child is stopped when this task ends.
	 */
	public final boolean addChild(Channel2 child) {
		return ensureReady(child);
	}

	/** Ends this task with the code. */
	protected final boolean finish(int code) {
		return shutdownWithCode(code);
	}

	/** A task that ends this task with the code. */
	protected final Runnable finishTask(int code) {
		return codeTaskFor(code);
	}

	/** Ends this task with the status of another one, described by the text. */
	protected final boolean failWith(ShutdownStatus status, String description) {
		return takeOverStatusQuietly(status, description);
	}

	public final boolean isFinished() {
		return isFailed();
	}
}
