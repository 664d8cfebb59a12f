/*
 * Hands the stop reason to the owner's runner, with the owner as context. If the runner is gone,
 * it logs this and shuts the owner down with the request.
 */
package prirono;

public class DeliverTask implements Runnable
{
	final SyncTsComponent owner;
	private final StopReason request;
	
	@Override
	public void run()
	{
		if (owner.runner == null)
		{
			Log2.log("Main disapeared from "+owner, 5, "syncts");
			SyncTsComponent.shutdownWithOf(owner, (Keyed)request);
		} else
			owner.runner.onMessage(request.withContext(owner));
	}

	DeliverTask(SyncTsComponent aThis, StopReason j)
	{
		owner = aThis;
		request = j;
	}

}
