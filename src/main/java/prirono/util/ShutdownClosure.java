package prirono.util;

import prirono.Callback;
import prirono.Task;

/**
Closure which calls {@link Callback#invoke() invoke()} of a {@link Callback}
when its {@link java.lang.Runnable#run() run()} is called.
The {@code equals()} and {@code hashCode()} methods
use the wrapped {@link Callback}'s.
*/
public final class ShutdownClosure implements Task {
	
	private final Callback callback;
	
	public ShutdownClosure(Callback callback)
	{
	  this.callback = callback;
	}
	
	/**
	 * Equality and hash follow the callback, so two closures for one callback are duplicates in a
	 * set.
	 */
	@Override public boolean equals(Object o)
	{
	  return !(o instanceof ShutdownClosure) ? false :
	  this.callback.equals(((ShutdownClosure)o).callback);
	}
	
	@Override public void run() {
	  callback.invoke();
	}
	@Override public int hashCode() { return callback.hashCode();
	}
	@Override public String toString()
	{
	  return "ClosureShutdown of " + callback;
	}
}
