package prirono.collections.util;

/**
 * Iterator with nothing to return; any access beyond hasNext throws.
 */
public final class EmptyMapIterator implements MMapIterator, ForwardIterator {

	

	public Object nextValue() {
		throw new RuntimeException( "nextValue call on empty iterator" );
	}


	public int size() {
		return 0;
	}


	public Object remove() {
		throw new RuntimeException( "remove call on empty iterator" );
	}


	public Object getValue() {
		throw new RuntimeException( "getValue call on empty iterator" );
	}


	public boolean hasNext() {
		return false;
	}


	public Object nextKey() {
		throw new RuntimeException( "nextKey call on empty iterator" );
	}

	/**
	 * Stateless, so one instance is shared by every empty collection.
	 */
	static final EmptyMapIterator INSTANCE = new EmptyMapIterator();

}
