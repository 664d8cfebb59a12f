/*
 * Lowers the owner's pending count and drains its queue. If the drain leaves scheduled false, it
 * submits the drain task to the executor.
 */
package prirono;

public class RetryTask implements Runnable
{
	final ScheduledRunQueue owner;
	
	@Override
	public void run()
	{		
		owner.pending--;
		owner.scheduled = false;
		ScheduledRunQueue.drain(owner);
		if (!owner.scheduled)
			owner.executor.execute(ScheduledRunQueue.getDrainTask(owner));
	}

	RetryTask(ScheduledRunQueue aThis)
	{
		owner = aThis;
	}
}
