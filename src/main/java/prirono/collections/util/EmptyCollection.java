/*
 * An empty collection: every query answers with a constant, and iteration goes through one shared
 * iterator that never yields. EMPTY_MAP is a shared instance of the map subclass.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.util.ArrayUtil;

public class EmptyCollection implements Collection {

	public static final MapCollection EMPTY_MAP = new EmptyMap();

	public IIterator iterator() {
		return entryIterator();
	}


	public final boolean isEmpty() {
		return true;
	}


	/**
	 * There is no first key, so callers must check isEmpty first.
	 */
	public final Object getFirstKey() {
		throw new NoSuchElementException();
	}


	public final int size() {
		return 0;
	}


	public final boolean containsKey( Object key ) {
		return false;
	}


	public final Object[] keys() {
		return ArrayUtil.EMPTY_OBJECTS;
	}


	/**
	 * Package-private, so instances come only from within this package, such as EMPTY_MAP.
	 */
	EmptyCollection() {
	}


	public final IMapIterator entryIterator() {
		return EmptyMapIterator.INSTANCE;
	}


	/**
	 * Writes nothing into result, so an array of any length, even zero, is accepted.
	 */
	public final int keys( Object[] result ) {
		return 0;
	}

	@Override
	public final String toString() {
		return "[]";
	}


}
