/*
 * Steps through the entries of a HashMap via HashMap.firstEntryOf and nextEntryOf, with nextNode
 * as the current entry and atStart marking that it has not been returned yet. previous removes the
 * current entry by unlinking it from its slot chain and by updating the map's count, hash sum and
 * modCount directly. Keys pass through HashMap.unmaskKey before they are returned. Every step
 * compares the map's modCount with the iterator's own copy, which the iterator raises together
 * with the map's when it removes an entry.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.util.InternalRuntimeException;

public final class HashMapIterator implements MMapIterator {

	

	/**
	 * After remove it reports the removed value until the next next.
	 */
	public Object value() {
		return atStart ? lastValue : nextNode.value;
	}

	/**
	 * Follows the same rule as value: after a removal it reports the removed key.
	 */
	public Object key() {
		return HashMap.unmaskKey( map, atStart ? lastKey : nextNode.key );
	}

	public int size() {
		return map.count;
	}


	/**
	 * Advances first, so the value returned is that of the entry next has just moved to.
	 */
	public Object nextValue() {
		next();
		return nextNode.value;
	}


	public boolean hasNext() {
		checkModification("hasNext");
		if( atStart ) {
			// Before the first next, index counts entries already read, so the current node is
			// still unread.
			return index < map.count ;
		}
		// Example for three entries: after the first next index is 0, two more nexts raise it to
		// 2, and 2+1 < 3 ends the walk.
		return index +1 < map.count;
	}


	public Object next() {
		checkModification("next");
		if( atStart ) {
			// An index at or above count means nothing is left, e.g. on an empty map.
			if( index >= map.count ) {
				throw new NoSuchElementException();
			}
			atStart = false;
			lastKey = null;
			lastValue = null;
			return HashMap.unmaskKey( map, nextNode.key );
		}
		HashMapNode n  = HashMap.nextEntryOf( map, nextNode );
		if( n == null ) {
			throw new NoSuchElementException();
		}
		// Remembers the node just left, so a following previous can use it as the chain
		// predecessor without a search.
		previousNode = nextNode;
		nextNode = n;
		index++;
		return HashMap.unmaskKey( map, nextNode.key );
	}


	/**
	 * Removes the current entry.
	 * @return the value of the removed entry.
	 */
	public Object previous() {
		checkModification("previous");
		if( atStart ) {
			// A second previous without next removes nothing and returns the value removed
			// before.
			return lastValue;
		}
		if( nextNode == null ) {
			throw new NoSuchElementException();
		}
		atStart = true;
		lastKey = nextNode.key;
		lastValue = nextNode.value;
		// The removed node's hash is XORed into hashSum, and both modCounts rise by one so the
		// iterator's own change does not trip the check.
		int hash = nextNode.hash;
		map.hashSum ^= hash;
		expectedModCount++;
		HashMap.setModCount( map, HashMap.modCountOf(map) +1 );
		map.count--;
		int slotIndex = HashMap.indexOf( map, hash );
		// When the node heads its slot, the slot takes its successor directly. The removed node
		// keeps its next, so nextEntryOf can still step on from it.
		if( map.table[slotIndex] == nextNode ) {
			map.table[slotIndex] = nextNode.next;
			nextNode = HashMap.nextEntryOf( map, nextNode);
			return lastValue;
		}
		// No predecessor was recorded, so the chain is walked from the slot head to the node
		// before nextNode. Reaching the end first means the map is inconsistent, and
		// InternalRuntimeException is thrown.
		if( previousNode == null ) {
			// find the node before nextNode in its slot
			previousNode = map.table[slotIndex];
			if( previousNode == null ) {
				throw new InternalRuntimeException();
			}
			while( true ) {
				if( previousNode.next == nextNode ) {
					break;
				}
				previousNode = previousNode.next;
				if( previousNode == null ) {
					throw new InternalRuntimeException();
				}
			}
		}
		// Skips the removed node in its chain. nextNode then becomes the entry after it, which the
		// following next returns from the atStart branch.
		previousNode.next = nextNode.next ;
		nextNode = HashMap.nextEntryOf( map, nextNode );
		return lastValue;
	}


	int expectedModCount;
	int index;
	HashMapNode nextNode;
	boolean atStart;
	HashMapNode previousNode;
	Object lastKey;
	Object lastValue;
	
	final HashMap map;

	public HashMapIterator(  final HashMap map ) {
		this.map = map;
		this.nextNode = null;
		this.atStart = true;
		this.lastKey = null;
		this.lastValue = null;
		this.expectedModCount = HashMap.modCountOf( map );
		this.index = 0;
		this.nextNode = HashMap.firstEntryOf( map );

	}


	/**
	 * Reports a mismatch through Assert.check, with the map's counters, size and position.
	 */
	private void checkModification( String method ) {
		if( expectedModCount != HashMap.modCountOf( map ) ) {
			Assert.check( false, "Concurrent Modification in HashMap's " + method + ". Version is " + HashMap.modCountOf(map) + " expected " + expectedModCount + ". Size=" + map.count + ". Index=" + index + " current=" + nextNode );
		}
	}
}
