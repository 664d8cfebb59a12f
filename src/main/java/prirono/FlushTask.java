package prirono;

public class FlushTask implements Runnable
{
	final PendingFlush  owner;

	@Override
	public void  run()
	{
		(PendingFlush.getTarget(owner)).putAll(PendingFlush.getPending(owner));
		// The pending entries are cleared after being copied to the target.
		PendingFlush.clearPending(owner);
	}
	
	FlushTask(PendingFlush  aThis)
	{
		owner = aThis;
	}
}
