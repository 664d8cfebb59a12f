package prirono;

/**
 * Receives stop messages while it still runs.
 */
public interface StopListener extends EventListener {
	public boolean isRunning();
}
