/*
 * Orders maps first by size, then by key sets, then by values in key order, using the given key
 * and value comparators.
 */
package prirono.collections.util;

import prirono.util.ArrayUtil;

public final class MapComparator implements KeyComparator {


	private final KeyComparator keyComparator;
	private final KeyComparator valueComparator;

	public MapComparator( KeyComparator keyComparator, KeyComparator valueComparator ) {
		this.keyComparator = keyComparator;
		this.valueComparator = valueComparator;
	}

	public int compare( Object o1, Object o2 ) {
		int result = 0;
		MapCollection map1 = (MapCollection) o1;
		MapCollection map2 = (MapCollection) o2;
		int diff = map1.size() -map2.size();
		if( diff != 0 ) {
			// The size difference is returned as is, so a larger map sorts after a smaller one.
			return diff;
		}
		if( map1.isEmpty() ) {
			return result;
		}
		final Object[] keys1 = map1.keys();
		for( int k=0; k < keys1.length; k++ ) {
			// Keys before k are all in map2, so only later keys are checked for a smaller missing
			// one; min ends as the smallest key of map1 that map2 lacks.
			if( !map2.containsKey( keys1[k] ) ) {

				Object min = keys1[k];
				for( int u=k+1; u < keys1.length; u++ ) {
					if( !map2.containsKey( keys1[u] ) ) {
						if( keyComparator.compare( keys1[u], min ) < 0 ) {
							min= keys1[u];
						}
					}
				}
				final IIterator it2 = map2.mapIterator();
				while( it2.hasNext() ) {
					final Object k2 = it2.next();
					if( !map1.containsKey( k2 ) ) {
						if( keyComparator.compare( k2, min ) < 0 ) {
							//order not same due to keys that are different have different order.
							return 1;
						}

					}
				}
				// map1 is greater if map2 has a key missing from map1 that is smaller than min,
				// and smaller otherwise. Example: {a,b} against {a,c} gives min b; c is not below
				// b, so the result is -1.
				return -1;
			}
		}

		// same key sets: compare the values in key order
		ArrayUtil.sort( keys1, keyComparator );
		// Both maps hold the same keys here, so values are compared in keyComparator order and the
		// first difference decides; equal maps give 0.
		for( int k=0; k < keys1.length; k++ ) {
			Object key = keys1[k];
			Object value1 = map1.get( key );
			Object value2 = map2.get( key );
			if( (diff = valueComparator.compare( value1, value2 ) ) != 0 ) {
				return diff;
			}
		}
		return result;
	}

}
