/*
 * Set as each task's completion by ThrottledExecutor.submit. It drops the task from the waiting
 * and active lists, then schedules the dispatcher at level 3 so the freed slot can start a waiting
 * task.
 */
package prirono.util;

public class CompletionRunnable
  implements Runnable
{

  final ThrottledExecutor executor;

	private final CallbackTask
	  task;
	
	CompletionRunnable
	(ThrottledExecutor executor, CallbackTask task)
	{
	  this.executor = executor;
	  this.task = task;
	}
	
	@Override public void run() {
	  ThrottledExecutor.getWaiting(executor).remove(task);
	  ThrottledExecutor.getActive(executor).removeObject(task);
	  executor.scheduler.scheduleAtLevel(3,
	    ThrottledExecutor.getDispatcher(executor));
	}
}
