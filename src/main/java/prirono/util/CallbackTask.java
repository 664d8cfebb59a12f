package prirono.util;

import prirono.ForwardingQueue;
import prirono.SyncTsComponent;

/**
 * Holds a callback together with the executor it belongs to.
 */

public final class CallbackTask extends ForwardingQueue {

	/**
	 * The executor this callback belongs to; both fields are set once in the constructor.
	 */
	final ThrottledExecutor owner;
	final Runnable callback;

	public CallbackTask(ThrottledExecutor owner, SyncTsComponent comp, Runnable callback)
	{
		super(comp);
		this.owner = owner;
		this.callback = callback;
	}
}
