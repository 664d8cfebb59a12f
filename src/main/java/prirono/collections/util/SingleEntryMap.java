/*
 * A map of exactly one key and value, fixed at construction. Size is always 1, lookups match the
 * key with null-aware equals, and each entry iteration hands out a fresh SingleEntryIterator over
 * the pair.
 */
package prirono.collections.util;

public final class SingleEntryMap implements MapCollection {


	public IIterator iterator() {
		return entryIterator();
	}

	public int size() {
		return 1;
	}

	public boolean isEmpty() {
		return false;
	}

	public String toString() {
		return "{"+key+"->"+value+"}";
	}


	public Object[] keys() {
		Object[] result = { key };
		return result;
	}

	public IMapIterator entryIterator() {
		return new SingleEntryIterator( key, value );
	}

	public IMapIterator mapIterator() {
		return entryIterator();
	}


	/**
	 * Any other key, including null when the stored key is not null, gives null.
	 */
	public Object get( Object k ) {
		return containsKey( k ) ? value : null;
	}


	public boolean containsKey( Object k ) {
		if( k== null ) {
			return key== null;
		}
		else {
			return k.equals(key);
		}
	}



	/**
	 * Writes only slot 0, so the array needs at least one element.
	 */
	public int keys( Object[] keys ) {
		keys[0]= key;
		return 1;
	}

	public Object getFirstKey() {
		return key;
	}

	private final Object key;
	private Object value;

	public SingleEntryMap( Object key, Object value ) {
		this.key = key;
		this.value = value;
	}

}
