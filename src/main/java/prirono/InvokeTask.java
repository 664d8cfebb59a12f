/*
 * Runnable that calls onStop on the shutdown object it was given.
 */
package prirono;

public class InvokeTask implements Runnable
{
	final ImmShutdown  owner;
	
	@Override
	public void  run()
	{
		owner.onStop();
	}

	InvokeTask(ImmShutdown  aThis)
	{
		owner = aThis;
	}
}
