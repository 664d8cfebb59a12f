/*
 * Walks a HashArraySet around its ring from head, tracking the current location by its array slot,
 * and lets previous remove the current key in place. Each call compares the set's modCount with
 * the value captured at creation or after the iterator's own removal.
 */
package prirono.collections.util;

import prirono.Assert;

public final class HashArraySetIterator implements BidirectionalIterator {

	
	
	public int size() {
		return set.size;
	}


	/**
	 * Before the first next the head is still unread, so visited does not yet count it.
	 */
	public boolean hasNext() {
		if( expectedModCount != set.modCount ) {
			Assert.check( false, "Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size );
		}
		// Example for size 3: the first next returns head with visited 0, the next two raise
		// visited to 1 and 2, and then 2+1 < 3 fails, so three keys are returned.
		if( atStart ) {
			return visited < set.size;
		}
		return visited +1 < set.size;
	}


	public Object previous() {
		if( expectedModCount != set.modCount ) {
			Assert.check( false, "Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size );
		}
		// A second previous without a next removes nothing and returns the key removed before, or
		// null before any next.
		if( atStart ) {
			return current;
		}
		// removes the current element from the set
		HashArraySetLocation l = set.locations[index];
		atStart = true;
		current = l.key;
		if( l != (HashArraySetLocation)HashArraySet.getMap(set).remove( l.key ) ) {
			Assert.throwIfFalse( false, "prirono.j.util.HashArraySet.java(HashArraySet.java:498)" );
		}
		HashArraySet.removeLocationOf(set, l );
		// Read after removeLocationOf, because that call may move l.next into l's slot and change
		// its index. unlink kept l.next, so the following next returns the key after the removed
		// one.
		index = l.next.index;
		// The removal itself raised the set's modCount, so the iterator adopts the new value.
		expectedModCount = set.modCount;
		return current;
	}


	public Object next() {
		if( expectedModCount != set.modCount ) {
			Assert.check( false, "Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size );
		}
		if( atStart ) {
			atStart = false;
			current = null;
			return set.locations[ index ].key;
		}
		HashArraySetLocation l = set.locations[index].next;
		index = l.index;
		visited++;
		return l.key;
	}

	final HashArraySet set;
	int index;
	int expectedModCount;
	int visited;
	boolean atStart;
	Object current;

	public HashArraySetIterator( HashArraySet set ) {
		this.set = set;
		this.expectedModCount = set.modCount;
		this.visited = 0;
		this.atStart = true;
		this.current = null;
		// Requires a non-empty set, since head is read; locationIterator hands out the empty
		// iterator instead.
		this.index = set.head.index;
	}

}
