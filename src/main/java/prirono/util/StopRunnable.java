/*
 * Runnable that passes a fixed StopReason to a listener's onMessage when run; unlike StopClosure,
 * it keeps identity equality.
 */
package prirono.util;

import prirono.EventListener;
import prirono.StopReason;

public class StopRunnable  implements Runnable {
	private final EventListener listener;
	private final StopReason reason;
	StopRunnable (EventListener listener, StopReason reason)
	{
	  this.listener = listener;
	  this.reason = reason;
	}
	@Override public void run() { listener.onMessage(reason); }
	@Override public String toString() { return "arStop for " + listener +
	  " with reason " + reason; }
}
