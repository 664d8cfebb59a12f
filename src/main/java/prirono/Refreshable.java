package prirono;

/**
 * Implementations reload their state when refresh is called.
 */
public interface Refreshable {
	void refresh();
}
