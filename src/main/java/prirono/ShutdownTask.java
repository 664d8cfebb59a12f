/*
 * Defers a call to doShutdown on a ComponentBound with a fixed state and argument until run is
 * called. toString shows both for logging.
 */
package prirono;

public class ShutdownTask implements Runnable {
	final ComponentBound target;

	ShutdownTask(ComponentBound target, int state, Object arg) {
		this.target = target;
		this.state = state;
		this.arg = arg;
	}

	public void run() {
		target.doShutdown(state, arg);
	}

	public String toString() {
		return new StringBuilder("arShutdown(").append(arg).append(") on ")
				.append(target).toString();
	}

	private final int state;
	private final Object arg;
}
