/*
 * Defers a task: running it hands the wrapped task to the channel's scheduleRun instead of running
 * it directly.
 */
package prirono.util;

import prirono.Channel2;

public class ExecuteRunnable 
  implements Runnable  {
	
	private final Channel2 channel;
	
	private final Runnable task;
	
	ExecuteRunnable
	(Channel2 channel, Runnable task)
	{
	  this.channel = channel;
	  this.task = task;
	}
	
	@Override public void run() {
	  channel.scheduleRun(task);
	}
}
