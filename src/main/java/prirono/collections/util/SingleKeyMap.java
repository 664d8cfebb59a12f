/*
 * A collection of exactly one key fixed at construction, with no values. Every query is answered
 * from that key, and iteration yields it once with a null value.
 */
package prirono.collections.util;

public final class SingleKeyMap implements KeyedValues {

	public Object getFirstKey() {
		return key;
	}


	/**
	 * Every index, in range or not, returns the single key.
	 */
	public Object get( int index ) {
		return key;
	}


	public boolean isEmpty() {
		return false;
	}


	public int size() {
		return 1;
	}


	/**
	 * A null search matches only a null key; otherwise searchFor's equals decides.
	 */
	public boolean containsKey( Object searchFor ) {
		if( searchFor== null ) {
			return key== null;
		}
		else {
			return searchFor.equals(key);
		}
	}


	public IIterator iterator() {
		return new SingleEntryIterator( key, null );
	}



	public Object getKey() {
		return key;
	}


	public String toString() {
		return "["+key+ "]";
	}


	public Object[] keys() {
		Object[] result = { key };
		return result;
	}



	/**
	 * Writes only slot 0, so the array must have at least one element.
	 */
	public int keys( Object[] keys ) {
		keys[0]= key;
		return 1;
	}

	private final Object key;

	public SingleKeyMap( Object key ) {
		this.key = key;
	}

}
