package prirono;

/**
 * A player that may be running and can be cancelled.
 */
public interface ActivePlayer {
	boolean isActive();

	void cancel();
}
