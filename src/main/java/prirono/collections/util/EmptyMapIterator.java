/*
 * An iterator with nothing to yield: hasNext is false and size is zero, and every accessor that
 * would return an element throws a RuntimeException naming the call. One stateless INSTANCE serves
 * EmptyCollection and EmptyMap.
 */
package prirono.collections.util;

public final class EmptyMapIterator implements MMapIterator, ForwardIterator {

	

	public Object nextValue() {
		throw new RuntimeException( "nextValue call on empty iterator" );
	}


	public int size() {
		return 0;
	}


	public Object previous() {
		throw new RuntimeException( "previous call on empty iterator" );
	}


	public Object value() {
		throw new RuntimeException( "value call on empty iterator" );
	}


	public Object key() {
		throw new RuntimeException( "key call on empty iterator" );
	}


	public boolean hasNext() {
		return false;
	}


	public Object next() {
		throw new RuntimeException( "next call on empty iterator" );
	}

	static final EmptyMapIterator INSTANCE = new EmptyMapIterator();

}
