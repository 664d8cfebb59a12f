/*
 * Reports a runtime error to the current thread and clears immortal. The first error shuts the
 * owner down with code 40025, and a second marks it shut down at once.
 */
package prirono;

public class RuntimeErrorHandler implements ErrorHandler
{
	final SyncTsComponent owner;
	
	RuntimeErrorHandler(SyncTsComponent aThis)
	{
		owner = aThis;
	}
	
	@Override
	public void handle(Throwable me)
	{
		OctoThread.current().reportException(me);
		owner.immortal = false;
		owner.hadRuntimeError = true;
		if (!owner.flagged)
		{
			SyncTsComponent.shutdownWithCodeOf(owner, 40025);
			owner.flagged = true;
		} else
		{
			Log2.log("This is the second RuntimeException; we will exit immediately", 138, "syncts");
			SyncTsComponent.markShutDownOf(owner);
		}
	}
}
