package prirono;

import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;
import prirono.util.RunAll;

/**
 * Holds back the tasks deferred until shutdown is done while registered targets are still open.
 * The tracker is the root task its targets run when they close: it runs again the registered
 * events whose target has closed, which releases them. Events that come in while it does so wait
 * in the pending queue and run afterwards on the executor.
 */
public abstract class ShutdownTracker extends ShutdownController implements Task {
	private final SyncTsComponent executor;

	/** The registered events, in order. */
	private final HashArraySet events = new HashArraySet(7);

	/** Set only while the closed targets' events run. */
	private ScheduledRunQueue pending;

	protected ShutdownTracker(Monitor lock, SyncTsComponent executor) {
		super(lock);
		this.executor = executor;
	}

	static ScheduledRunQueue pendingOf(ShutdownTracker t) {
		return t.pending;
	}

	/** Same as registerId; returns false once shut down. */
	public final boolean register(Object id) {
		if (!registerId(id))
			return false;
		synchronized (lock) {
			events.add(id);
		}
		return true;
	}

	/** Same as allowShutdown. */
	public final void release(Object id) {
		synchronized (lock) {
			events.remove(id);
		}
		allowShutdown(id);
	}

	/** The task a target runs when it closes: this tracker. */
	public final Runnable rootTask() {
		return this;
	}

	/** Same as isFailed. */
	public final boolean isStopped() {
		return isFailed();
	}

	/** Takes over the status of the key, described by the reason. */
	public final boolean abortWith(Channel2 key, String reason, String accessOperation) {
		return takeOverStatus(key, reason, accessOperation);
	}

	@Override
	public void run() {
		RingList closed = new RingList(4);
		ScheduledRunQueue busy;
		synchronized (lock) {
			busy = pending;
			if (busy == null) {
				pending = new ScheduledRunQueue(executor);
				for (IIterator it = events.locationIterator(); it.hasNext();) {
					ShutdownEvent event = (ShutdownEvent) it.next();
					if (event.target.isClosed2())
						closed.add(event);
				}
			}
		}
		// A target closed by one of the events runs this again: that run waits for the current one.
		if (busy != null) {
			busy.enqueue(this);
			return;
		}
		RunAll.runAllIndexed(closed);
		synchronized (lock) {
			pending = null;
		}
	}
}
