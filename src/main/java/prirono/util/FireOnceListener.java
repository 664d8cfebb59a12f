/*
 * Collects Task listeners and runs all of them on each fire; with fireOnce the set is set to null
 * after the first fire, so later listeners run at once and later fires do nothing.
 */
package prirono.util;

import prirono.Monitor;
import prirono.Task;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.RingList;

public final class FireOnceListener extends Monitor implements Task
{
	private HashArraySet/*<Task>*/ listeners = new HashArraySet(4);
	private final boolean fireOnce;

	public void fire()
	{
		RingList/*<Task>*/ l;

		synchronized(this)
		{
			if (listeners == null)
				return;

			// The listeners run after the synchronized block ends, so the monitor isn't held while
			// they run.
			l = new RingList(listeners.keys(), false);

			if (fireOnce)
				listeners = null;
		}

		RunAll.runAll(l);
	}

	public FireOnceListener(boolean fireOnce)
	{
		this.fireOnce = fireOnce;
	}

	public void addListener(Task listener)
	{
		synchronized(this)
		{
			// Without fireOnce the set is never set to null, so listeners are always stored.
			if (!fireOnce || listeners != null)
			{
				listeners.add(listener);
				return;
			}
		}

		// Already fired: run the listener right away, outside the lock
		listener.run();
	}

	@Override
	public void run()
	{
		fire();
	}

	public FireOnceListener()
	{
		this(false);
	}

	@Override
	public String toString()
	{
		synchronized(this)
		{
			return (listeners == null) ?
				"Listener(" + super.toString() + "," + fireOnce + ",fired)" :
				"Listener(" + super.toString() + "," + fireOnce + "," + listeners.size() + ")";
		}
	}
}
