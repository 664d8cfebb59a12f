/*
 * Keeps connect attempts in three lists under one lock: pending entries wait, running entries have
 * been started, and delayed entries were moved out of running. drainQueue starts pending entries
 * while running plus delayed is below limit. Otherwise it moves the oldest running entry to
 * delayed and calls its scheduleRelease. The static accessors expose the lists, the lock and the
 * drain to other code in the package.
 */
package prirono;

import prirono.collections.util.RingList;

/**
 * Limits the number of concurrent TCP connects, keeping the others on reserve
 * to be started later.
 * <p>
 * 
 * 
 */
public final class TcpConnectorLimiter
{
	//
	//	FIELDS
	//
	private final RingList pending = new RingList();
	private final RingList running = new RingList();
	private final RingList delayed=new RingList();
	private final Monitor lock = Monitor.of("tcpcon");
	private int limit;
	//
	//	PUBLIC
	//

	public void submit(ConnectingStream socket, Runnable callback)
	{
		ConnectLimiter limiter;
		limiter = new ConnectLimiter(this, socket, callback);
		synchronized(lock)
		{
			pending.addLast(limiter);
		}
		drainQueue(limiter);
	}
	
	private void drainQueue(ConnectLimiter starter)
	{
		do
		{
			ConnectLimiter toDelay;
			ConnectLimiter next;
			next=null;
			toDelay=null;
			synchronized(lock)
			{
				if (!pending.isEmpty())
				{
					if (running.size() + delayed.size() < limit)
					{
						next = (ConnectLimiter) pending.removeFirst();
						running.addLast(next);
					} else
					{
						// Moving stops once delayed matches or outnumbers pending, or nothing is
						// running. For example, with limit 2, two running, one pending and none
						// delayed, one entry moves to delayed, and the next pass breaks.
						if (pending.size() - delayed.size() <= 0 || running.isEmpty()) break;
						toDelay = (ConnectLimiter) running.removeFirst();
						delayed.addLast(toDelay);
					}
				}
			}
			if (next != null)
			{
				// The submitted entry started right away, so no delay message is logged for it at
				// the end.
				if (starter==next) starter=null; else
					Log2.log("TcpConnectorLimiter starts delayed "+ConnectLimiter.connectionOf(next), 15, "TCPConLimt");

				next.start(); /// Calling this outside synchronized blocks

			} else
			if (toDelay != null)
			{
				toDelay.scheduleRelease();
			} else break;
		} while (true);
		if (starter!=null)
			Log2.log("TcpConnectorLimiter delays start of "+ConnectLimiter.connectionOf(starter), 15, "TCPConLimt");
	}
	
	public TcpConnectorLimiter(int limit)
	{
		this.limit = limit;
	}

	static Monitor getLock(TcpConnectorLimiter limiter)
	{
		return limiter.lock;
	}

	static RingList getPending(TcpConnectorLimiter limiter)
	{
		return limiter.pending;
	}

	static RingList getRunning(TcpConnectorLimiter limiter)
	{
		return limiter.running;
	}

	static RingList getDelayed(TcpConnectorLimiter limiter)
	{
		return limiter.delayed;
	}

	static void drain(TcpConnectorLimiter limiter, ConnectLimiter starter)
	{
		limiter.drainQueue(starter);
	}
}
