/*
 * A pooled worker thread that waits for a task from offerTask, runs it, gives itself back to the
 * pool and waits again. A thread left waiting 30 seconds, or released, moves to DONE and exits,
 * and pool.forget is then called. The state field, guarded by lock, moves from WAITING to RUNNING
 * in offerTask and back again in run.
 */
package prirono;

import prirono.platform.Timer;

public final class ReusableThread extends Thread
{
    private OctoThread task;
    private long startTime;
    private boolean keepAlive = true;

    private final Monitor lock = Monitor.of(this);

    private final ThreadPool pool; 

    private int state;

    public long getStartTime() { return startTime; }

    OctoThread getTask()
    {
	synchronized(lock) {
	    return task;
	}
    }

    boolean offerTask(OctoThread newtask, String threadname)
    {
	synchronized(lock) {
	    // A DONE thread refuses the task and returns false, so the caller must use another thread.
	    boolean res = state != DONE;
	    if (res) {
		if (state != WAITING)
		    Assert.check(false, "Not in waiting state");
		task = newtask;
		state = RUNNING;
		lock.notify();
	    }
	    return res;
	}
    }

    ReusableThread(ThreadPool pool)
    {
	super();
	this.pool = pool;
	setPriority(pool.threadPriority());
	setDaemon(true);
	state = WAITING;
    }

    public void run()
    {
	try {
	    startTime = Timer.get().now();
	    try {
		Timer.get().markThread(true); 
	    } catch (Throwable e) {
		System.err.println("In octothread (0): " + Throwables.describe(e));
	    }
	    while (true) {
		synchronized(lock) {
		    if (state == WAITING) {
			try {
			    // One timed wait, not a loop: after a timeout or a release the state is not
			    // RUNNING, and the thread ends.
			    lock.wait(30000L);
			} catch (InterruptedException e) {
			    System.err.println("Unexpected interrupt in OctoThread: " + e);
			}
		    }
		    if (state != RUNNING) {
			state = DONE;
			return;
		    }
		}

		try {
		    task.run();
		} catch (Throwable t) {
		    if (t instanceof ExceptionInInitializerError) t = t.getCause();
		    Log2.log(t, "Caught on toplevel in reusablethread " + OctoThread.currentName(),
			     5, "octothread");
		    task.reportException(t);
		}
		// Thread.interrupted also clears the flag, so the next task does not start interrupted.
		if (interrupted())
		    Log2.log((Object) "Terminated OctoThread was in interrupted state", 
			     (String) null, 5, "octothread");
		task.markSleeping();
		synchronized(lock) {
		    // State is back to WAITING before giveBack, so a task offered right afterwards passes
		    // the waiting check.
		    task = null;
		    state = WAITING;
		}
		if (keepAlive)
		    pool.giveBack(this);
		else
		    release();
	    }
	} catch (Throwable t) {
	    System.err.println("In octothread (1): " + Throwables.describe(t));
	} finally {
	    try {
		Timer.get().markThread(false); 
	    } catch (Throwable t) {
		System.err.println("In octothread (2): " + Throwables.describe(t));
	    }
	    pool.forget(this);
	} 
    }

    final static int RUNNING = 1;
    final static int DONE = 2;
    final static int WAITING = 0;

    /** Release the thread, even if currently running */

    void release()
    {
	synchronized(lock) {
	    if (state == RUNNING) {
		Assert.check(false, "prirono.lang.ReuseableThread.java(ReuseableThread.java:100)");
	    }
	    state = DONE;
	    lock.notify();
	}
    }
}
