/*
 * Clears the owner's scheduled flag before draining its queue, so the flag is already false while
 * drain runs.
 */
package prirono;

public class ResetTask implements Runnable
{
    final ScheduledRunQueue owner;

    public void run()
    {
	owner.scheduled = false;
	ScheduledRunQueue.drain(owner);
    }

    ResetTask(ScheduledRunQueue owner)
    {
	this.owner = owner;
    }
}
