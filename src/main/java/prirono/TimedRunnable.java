package prirono;

import prirono.util.MutableInt;

/**
 * Runnable wrapper that adds the ConnectionRead's bytes read to a MutableInt, then runs the
 * wrapped task.
 */
public final class TimedRunnable implements Runnable {

	public void run() {
		// The cast keeps only the low 32 bits, so counts above Integer.MAX_VALUE wrap.
		recorder.addAndGet((int) clock.getBytesRead());
		task.run();
	}

	public TimedRunnable(Runnable task, MutableInt recorder, ConnectionRead clock) {
		super();
		this.clock = clock;
		this.task = task;
		this.recorder = recorder;
	}

	private ConnectionRead clock;
	private Runnable task;
	private MutableInt recorder;
}
