/*
 * Orders two collections lexicographically, comparing their elements in iteration order with the
 * supplied element comparator. The first nonzero element comparison decides; when one collection
 * runs out first, the shorter one sorts first.
 */
package prirono.collections.util;

public final class CollectionComparator implements KeyComparator {


	public int compare( Object o1, Object o2 ) {

		int result=0;
		final IIterator i1 = ((Collection)o1).iterator();
		final IIterator i2 = ((Collection)o2).iterator();

		while( i1.hasNext() ) {
			if( !i2.hasNext() ) {
				return 1;
			}
			result = elementComparator.compare( i1.next(), i2.next() );
			if( result != 0 ) {
				return result;
			}
		}
		// Reached only when every element of o1 matched; extra elements left in o2 make o1
		// smaller, e.g. [1,2] against [1,2,3] gives -1.
		if( i2.hasNext() ) {
			result=-1;
		}
		return result;
	}


	private final KeyComparator elementComparator;

	public CollectionComparator( KeyComparator elementComparator ) {
		this.elementComparator = elementComparator;
	}

}
