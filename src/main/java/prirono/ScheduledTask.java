package prirono;

import prirono.collections.util.IIterator;
import prirono.collections.util.Collection;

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
}
