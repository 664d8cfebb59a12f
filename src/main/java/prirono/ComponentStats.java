package prirono;

/**
 * Statistics of a component's working thread.
 */
public interface ComponentStats {
	/**
	 * Called when the working thread starts a slice.
	 *
	 * @return true if the component counts as busy
	 */
	public boolean enter(SyncTsComponent component);
}
