/*
 * Starts at most one waiting task per run. When fewer than the limit are active and some are
 * waiting, it moves the first waiting task to the active list, schedules its callback at low
 * priority, and reschedules itself at level 3 to fill further slots.
 */
package prirono.util;

public class DispatchRunnable  implements Runnable  {

	final ThrottledExecutor executor;

	@Override
	public void run() {
		if (ThrottledExecutor.getActive(executor).size() < ThrottledExecutor.getLimit(executor)
				&& !ThrottledExecutor.getWaiting(executor).isEmpty()) {
			CallbackTask task = (CallbackTask) ThrottledExecutor.getWaiting(executor)
					.removeFirst();
			ThrottledExecutor.getActive(executor).add(task);
			executor.scheduler.scheduleLow(task
					.callback);
			executor.scheduler.scheduleAtLevel(3, ThrottledExecutor.getDispatcher(executor));
		}
	}

	DispatchRunnable(ThrottledExecutor executor) {
		this.executor = executor;
	}
}
