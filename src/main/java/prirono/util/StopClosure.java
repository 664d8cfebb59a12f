/*
 * Task that sends a fixed StopReason to a listener when run; Closures.stopClosureEq builds one
 * with StopReason.STOP.
 */
package prirono.util;

import prirono.Assert;
import prirono.EventListener;
import prirono.StopReason;
import prirono.Task;

public final class StopClosure
  implements Task
{
	private final EventListener target;
	private final StopReason result;
	
	public StopClosure(EventListener target,
	  StopReason result)
	{
	  if (target == null) Assert.throwIfFalse(false, "prirono.util.misc.Closure.java(Closure.java:130)");
	  this.target = target;
	  this.result = result;
	}

	@Override public String toString() {
	  return "ClosureStopEq of " + target;
	}
	
	/**
	 * Equality and hash look only at the target, so two closures for the same listener are equal
	 * even when their reasons differ.
	 */
	@Override public boolean equals(Object o) {
		return !(o instanceof StopClosure) ? false :
		  this.target.equals(((StopClosure)o).target);
	}
	@Override public void run() {
	  target.onMessage(result);
	}
	@Override public int hashCode() {return target.hashCode();}
}
