/*
 * Keeps a set of keys in three structures kept in step: a HashMap from key to its location for
 * lookup, a packed array where each location sits at the slot given by its index, and a circular
 * doubly linked ring from head that fixes iteration order. Adding puts a location at slot size and
 * splices it in before head. Removing takes the key out of the map first, then unlinks the
 * location and moves the last array entry into the freed slot. modCount counts every change so
 * HashArraySetIterator can detect outside modification.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.Log2;

public final class HashArraySet implements ObjectSet {

	


	/**
	 * Checks the invariants the other methods keep, logs the first one found broken and stops. Map
	 * and set sizes must agree, and slots below size must hold a location whose index is that
	 * slot, with the rest null. head is null only when empty, and a walk of the ring from head
	 * must meet exactly size linked locations that the map maps back to.
	 */
	public void checkConsistency() {
		map.checkHashcodes();
		if( size != map.size() ) {
			Log2.log( "Size differ between size " + size + " and hashmap size " + map.size(), 5, "HashArySet");
			return;
		}
		for( int i=0; i < locations.length; i++ ) {
			HashArraySetLocation l = locations[i];
			if( i>= size ) {
				if( l != null ) {
					Log2.log( "Found a location where none was expected: " + l, 5, "HashArySet");
					return;
				}
			}
			else {
				if( l == null ) {
					Log2.log( "Missing a location at index " + i, 5, "HashArySet");
					return;
				}
				if( l.index != i ) {
					Log2.log( "Location " + l + " should not be at index " + i, 5, "HashArySet");
					return;
				}
			}
		}
		if( size == 0 ) {
			if( head != null ) {
				Log2.log( "Size is 0, but head is pointing to " + head, 5, "HashArySet");
			}
			return;
		}
		if( head == null ) {
			Log2.log( "Size is " + size + " but head is pointing to null", 5, "HashArySet");
			return;
		}
		// walk the linkage.
		int count = 0;
		HashArraySetLocation l = head;
		while( true ) {
			if( !(l.isLinked()) ) {
				Log2.log( "Location " + l + " is not consistent after " + count + " of " + size, 5, "HashArySet");
				return;
			}
			if( l.index < 0 || l.index >= size || l != locations[l.index] ) {
				Log2.log( "Location " + l + " has a strange index or not represented after " + count + " of " + size, 5, "HashArySet");
				return;
			}
			if( map.get(l.key) != l ) {
				Log2.log( "HashMap did not return same location for " + l + ": " + map.get(l.key) + " after " + count + " of " + size, 5, "HashArySet" );
				return;
			}
			count++;
			l = l.next;
			// The walk stops at a null link, on returning to head, or after twice size steps, so a
			// ring that never closes still ends.
			if( l == null || l==head || count > size*2 ) {
				break;
			}
		}
		if( count != size ) {
			Log2.log( "When walking links we saw " + count + " but should have seen " + size, 5, "HashArySet");
		}
	}


	/**
	 * Precondition: the caller has already taken l out of the map. The head moves on before
	 * unlink, and unlink leaves l's own next and previous intact, which
	 * HashArraySetIterator.previous reads afterwards.
	 */
	private Object removeLocation( HashArraySetLocation l ) {
		modCount++;
		size--;
		if( size > 0 ) {
			if( head == l ) {
				head = head.next;
			}
			l.unlink();
			// With size already decreased, slot size holds the last location; it moves into the
			// removed slot and takes that index. Example: removing slot 1 of three moves slot 2
			// into slot 1. When l itself is last, it is written back onto its own slot and cleared
			// below.
			HashArraySetLocation res = locations[size];
			if( res == null ) {
				checkConsistency();
				Assert.throwIfFalse( false, "While removing " + l );
			}
			else {
				res.index = l.index;
				locations[ res.index ] = res;
			}
		}
		else {
			head = null;
		}
		// Clears the old last slot; when size reached zero this clears slot 0.
		locations[size] = null;
		return l.key;
	}


	public BidirectionalIterator locationIterator() {
		if( isEmpty() ) {
			return BidirectionalIterator.EMPTY;
		}
		return new HashArraySetIterator( this );
	}


	public boolean addAtTail( Object key ) {
		return addEntry( key, false );
	}


	/**
	 * Makes exactly as many next calls as the iterator's size reports; the result is true if at
	 * least one key was newly added.
	 */
	public boolean addAll( Collection c ) {
		boolean res = false;
		if( c != null && !c.isEmpty() ) {
			IIterator cit = c.iterator();
			int count = cit.size();
			while( count-- >0 ) {
				res = addAtTail( cit.next() ) | res;
			}
		}
		return res;
	}


	public Object getFirstKey() {
		if( head == null ) {
			throw new NoSuchElementException();
		}
		return head.key;
	}


	public void clear() {
		map.clear();
		// Starts again with 16 slots, whatever size hint the constructor was given.
		locations = new HashArraySetLocation[16];
		modCount++;
		size = 0;
		head = null;
	}


	/**
	 * A key already present is left in place and the call returns false. A new location is
	 * inserted after head.previous, just before head at the end of the ring; with atHead the head
	 * then moves to it, so the same splice serves both ends.
	 */
	private boolean addEntry( Object key, boolean atHead ) {
		HashArraySetLocation l = (HashArraySetLocation) map.get( key );
		if( l != null ) {
			return false;
		}
		if( size== locations.length) {
			grow();
		}
		l = new HashArraySetLocation( key, size );
		locations[ size ] = l;
		map.put( key, l );
		size++;
		modCount++;
		// The first location forms a ring of one, pointing to itself both ways.
		if( head == null ) {
			head = l;
			l.next = l;
			l.previous = l;
		}
		else {
			l.insertAfter( head.previous );
			if( atHead ) {
				head = l;
			}
		}
		return true;
	}


	/**
	 * Package-visible so HashArraySetIterator can read them directly.
	 */
	int modCount;
	HashArraySetLocation head;
	HashArraySetLocation[] locations;
	int size = 0;
	private final HashMap map;

	private static final HashArraySetLocation[] EMPTY_LOCATIONS = new HashArraySetLocation[0];

	private void grow() {
		// Grows by half, to at least 2: 16 becomes 24, and the zero-length array used for a size
		// hint below 1 becomes 2. Only the first size slots hold locations, so only they are
		// copied.
		int ns = Math.max( 2, (locations.length * 3) >>> 1 );
		HashArraySetLocation[] nl = new HashArraySetLocation[ns ];
		System.arraycopy( locations, 0, nl, 0, size );
		locations = nl;
	}


	public HashArraySet( int sizehint ) {
		map = new HashMap( sizehint );
		if( sizehint < 1 ) {
			locations = EMPTY_LOCATIONS;
		}
		else {
			locations = new HashArraySetLocation[sizehint];
		}
	}


	public Object removeFirst() {
		HashArraySetLocation l = head;
		if( l == null ) {
			throw new NoSuchElementException();
		}
		// The map must hand back this same location; otherwise the structures are out of step and
		// Assert.throwIfFalse is called.
		if( l != (HashArraySetLocation) map.remove( l.key ) ) {
			Assert.throwIfFalse( false, "prirono.j.util.HashArraySet.java(HashArraySet.java:364)" );
		}
		return removeLocation( l );
	}


	public boolean remove( Object object ) {
		// Removing from the map first both tests membership and meets removeLocation's
		// precondition.
		HashArraySetLocation l = (HashArraySetLocation) map.remove( object );
		if( l == null ) {
			return false;
		}
		removeLocation( l );
		return true;
	}


	public int size() {
		return size;
	}


	public boolean isEmpty() {
		return size==0;
	}


	public Object[] keys() {
		Object[] res = new Object[ size ];
		copyKeys( res, 0 );
		return res;
	}


	public int keys( Object[] res ) {
		return copyKeys( res, 0 );
	}


	/**
	 * Writes all size keys in ring order from head into res starting at index, so res needs room
	 * for index plus size entries. It returns size, not the end position.
	 */
	public int copyKeys( Object[] res, int index ) {
		if( size== 0 ) {
			return size;
		}
		int count=0;
		HashArraySetLocation l = head;
		while( count < size ) {
			res[ index ] = l.key;
			l = l.next;
			count++;
			index++;
		}
		return size;
	}


	public boolean add( Object object ) {
		return addEntry( object, false );
	}


	public boolean containsKey( Object key ) {
		return map.containsKey( key );
	}


	public IIterator iterator() {
		return locationIterator();
	}


	/**
	 * Equality and hash code come from the backing maps, whose values are locations that compare
	 * by key and cached hash.
	 */
	public boolean equals( Object o ) {
		if( o instanceof HashArraySet ) {
			return map.equals( ((HashArraySet)o).map );
		}
		return false;
	}


	public int hashCode() {
		return map.hashCode();
	}


	public boolean addAtHead( Object object ) {
		return addEntry( object, true );
	}



	/**
	 * Package-level static accessors that let HashArraySetIterator remove a location and reach the
	 * private map.
	 */
	static Object removeLocationOf( HashArraySet set, HashArraySetLocation l ) {
		return set.removeLocation( l );
	}


	static HashMap getMap( HashArraySet set ) {
		return set.map;
	}

}
