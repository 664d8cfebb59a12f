/*
 * Runs the wrapped task only when the condition is not silent; Closures.nevermind passes the
 * request itself as that condition.
 */
package prirono.util;

import prirono.ShutdownStatus;

public class NonOkRunnable implements Runnable  {
	private final Runnable task;
	private final ShutdownStatus condition;
	@Override public void run() {
        if (!condition.isSilent()) task.run();
    }    
	@Override public String toString() { return "runOnNonOk " + task + " if " + condition; }
    NonOkRunnable(ShutdownStatus condition, Runnable callback) {
        this.condition = condition;
        task = callback;
    }
    
}
