/*
 * Runs submitted tasks through a scheduler, starting one only while fewer than limit are active.
 * submit queues a CallbackTask at the tail of waiting and schedules the dispatcher. The dispatcher
 * moves tasks from waiting to active while slots remain, and each task's completion removes it and
 * schedules the dispatcher again. The static getters give those helper classes access to the
 * shared lists and the limit.
 */
package prirono.util;

import prirono.EssentialChildIface;
import prirono.SyncTsComponent;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.RingList;

public final class ThrottledExecutor {
	
	private final HashArraySet waiting =
	  new HashArraySet(20);
	
	private final RingList active =
	  new RingList();

	private final Runnable dispatcher = new DispatchRunnable(this);
	
	public final SyncTsComponent scheduler;
	/**
	 * With a limit of zero or less, the dispatcher's check never passes, so no task is ever
	 * started.
	 */
	private final int limit;
	
	public ThrottledExecutor(SyncTsComponent sched, int maxInTask) { 
		scheduler = sched; limit = maxInTask;
	}

	public EssentialChildIface
	  submit(Runnable runnable)
	{
	  CallbackTask newTask =
	    new CallbackTask(this, scheduler, runnable);
	  // Attached before queueing, so each task frees its slot when it completes.
	  newTask.setOnComplete(new CompletionRunnable(this, newTask));
	  waiting.addAtTail(newTask);
	  scheduler.scheduleAtLevel(3,
	    dispatcher);
	  return newTask;
	}

	static RingList getActive(ThrottledExecutor executor) {
	  return executor.active;
	}

	static HashArraySet getWaiting(ThrottledExecutor executor) {
	  return executor.waiting;
	}

	static Runnable getDispatcher(ThrottledExecutor executor) {
	  return executor.dispatcher;
	}

	static int getLimit(ThrottledExecutor executor) {
	  return executor.limit;
	}
}
