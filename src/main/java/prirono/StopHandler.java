package prirono;

/**
 * Gives the octo time once its clock is ready.
 */
public interface StopHandler {
	public boolean isClockReady();

	public long getOctoTime();
}
