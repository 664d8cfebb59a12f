/*
 * The empty collection as a map: a lookup of any key gives null, and map iteration uses the shared
 * iterator that has no entries.
 */
package prirono.collections.util;

import prirono.ExtendedConnection;

public final class EmptyMap extends EmptyCollection implements MapCollection, ExtendedConnection {


	public Object get( Object key ) {
		return null;
	}


	public IMapIterator mapIterator() {
		return EmptyMapIterator.INSTANCE;
	}

}
