package prirono;

import prirono.util.Closures;

/**
 * Operations of a selector manager, started in the order queued on the component thread.
 */
public final class JobQueue {
	private final SyncTsComponent component;

	JobQueue(SyncTsComponent component) {
		this.component = component;
	}

	public void enqueue(Startable2 job) {
		component.scheduleMT(Closures.startClosure(job));
	}
}
