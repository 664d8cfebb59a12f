package prirono.util;

import prirono.Monitor;
import prirono.Task;

/**
Boolean monitor used like a binary semaphore.
*/
public final class BooleanLatch extends Monitor
  implements Task
{

	private boolean available;
	
	@Override public void run() { this.signal(); }
	
	public synchronized void await2() {
		// Loops to cope with spurious wakeups.
		while (!available) {
			await();
		}
		// Each signal lets exactly one await2 through.
		available = false;
	}
	
	public synchronized void signal() {
		available = true;
		// Wakes only one waiter, since only one can take the signal.
		wakeOne();
	}
	
	/** Creates a latch with {@code await2()} blocking. */
	public BooleanLatch() { this(false);
	}
	
	/**
	@param ndAvailable
		If true, the first {@code await2()} does not block
		until {@code signal()} has been called.
	*/
	public BooleanLatch(boolean ndAvailable)
	{
	  // True lets the first await2 return at once.
	  this.available = ndAvailable;
	}
}
