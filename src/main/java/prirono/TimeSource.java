package prirono;

/**
 * A source of time in milliseconds.
 */
public interface TimeSource {
	public long getTime();

	public long getCurrentTime();

	public boolean isEnabled();
}
