/*
 * Logs each uncaught throwable. On the first one only, it starts a thread running
 * DefaultShutdownHook, then sleeps 30 seconds and exits with status 0 if that hook has not ended
 * the process first.
 */
package prirono;

import prirono.jdk.Charsets;
import prirono.util.BooleanHolder;

public final class ThreadCrashHandler
{
    private static final BooleanHolder guard = new BooleanHolder(false);
    private static final ThrowingAction logSink = new DefaultShutdownHook();

    public void handleUncaught(OctoThread t, Throwable e) 
    {
	try {
	    Log2.log(e, "In OctoThread default uncaughtException handler", 
		     FatalError.severityOf(e), "octothread");

	    // Only the first crash starts the shutdown log
	    if (guard.getAndSet(true)) return;

	    if (e instanceof OutOfMemoryError)
		Log2.log(Charsets.describeRuntime(), 15, "octothread");
	    OctoThread t2 = new OctoThread("shutdownlog", logSink);
	    t2.start();
	} catch (Throwable f) {
	    // Any failure while logging or starting the hook thread ends the process at once.
	    ProcessControl.exit(0);
	}
	OctoThread.sleepFor(30000);
	ProcessControl.exit(0);
    }
}
