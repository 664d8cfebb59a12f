/*
 * Orders objects by their toString text via Comparators.compareStrings. null sorts before any
 * object, and the same reference counts as equal without toString being called.
 */
package prirono.collections.util;

public class ToStringComparator implements KeyComparator {

	public int compare( Object o1, Object o2) {

		if( o1== o2 ) {
			return 0;
		}

		if( o1 == null ) {
			return -1;
		}

		if( o2 == null ) {
			return 1;
		}

		String s1 = o1.toString();
		String s2 = o2.toString();

		int res = Comparators.compareStrings( s1, s2 );
		return res;
	}

	/**
	 * Package-private, so instances are created only within this package.
	 */
	ToStringComparator() {
	}
}
