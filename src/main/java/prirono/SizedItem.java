package prirono;

/**
 * A range of ports: count ports from first on, of which at most tries are tried.
 */
public final class SizedItem {
	public final int first;
	public final int count;
	public final int tries;

	public SizedItem(int first, int count, int tries) {
		this.first = first;
		this.count = count;
		this.tries = tries;
	}

	@Override
	public String toString() {
		return first + ".." + (first + count - 1) + " (" + tries + " tries)";
	}
}
