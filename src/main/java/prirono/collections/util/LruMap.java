/*
 * Keeps each entry in a node held in two places: a HashMap index keyed by the key, and a
 * LocatorHeap ordered by the given comparator over nodes. Up to 16 discarded nodes wait in a pool
 * for reuse. put adds or updates an entry in both structures. remove and evictOldest take a node
 * out of both and offer it to the pool, and iteration goes over the index.
 */
package prirono.collections.util;

import prirono.util.HeapLocator;
import prirono.util.LocatorHeap;
import prirono.util.ObjectCollection;

public final class LruMap implements MapCollection {

	public IIterator iterator() {
		return entryIterator();
	}

	

	public int size() {
		return index.size();
	}


	public boolean isEmpty() {
		return index.isEmpty();
	}



	/**
	 * Returns the node's pop, the same call remove uses to produce a removed value; the node's
	 * heap position is left unchanged.
	 */
	public Object get( Object key ) {
		final ObjectCollection t = (ObjectCollection)index.get( key );
		return t==null ? null : t.pop();
	}


	public Object getFirstKey() {
		final ObjectCollection t = order.min();
		return t == null ? null : t.peek();
	}


	/**
	 * Returns null on an empty map. Otherwise takes the heap's minimum node, whose peek is the
	 * key. The key is read before recycle may reset the node and is then used to drop the index
	 * entry.
	 */
	public Object evictOldest() {
		if( order.isEmpty() ) {
			return null;
		}
		final ObjectCollection oldest = order.poll();
		final Object result = oldest.peek();
		recycle( oldest );
		index.remove( result );
		return result;
	}


	/**
	 * For an existing key, the value is replaced, the node is repositioned in the heap and the old
	 * value is returned. A new key gets a node in both the index and the heap, and the call
	 * returns null.
	 */
	public Object put( Object key, Object value ) {
		ObjectCollection oc = (ObjectCollection)index.get( key );
		if( oc != null ) {
			Object tmp = oc.replace( value );
			order.reposition( oc );
			return tmp;
		}
		oc = newNode( key, value );
		index.put( key, oc );
		order.add( oc );
		return null;
	}

	private static final int MAX_POOL_SIZE = 16;

	/**
	 * Nodes beyond the pool limit of 16 are dropped. A pooled node is reset by passing null to
	 * replace and remove, the same two calls newNode makes with the new value and key.
	 */
	private void recycle( ObjectCollection oc ) {
		if( pool.size() < MAX_POOL_SIZE ) {
			pool.add( oc );
			oc.replace( null );
			oc.remove( null );
		}
	}


	public int keys( Object[] keys ) {
		return copyKeys( keys, 0 );
	}


	public Object remove( Object key ) {
		final ObjectCollection oc = (ObjectCollection)index.remove( key );
		if( oc == null ) {
			return null;
		}
		order.remove( oc );
		final Object o = oc.pop();
		recycle( oc );
		return o;
	}


	public Object lastKey() {
		final Object result = order.peek();
		return result;
	}


	public boolean containsKey( Object k ) {
		return index.containsKey( k );
	}


	private ObjectCollection newNode( Object key, Object value ) {
		ObjectCollection oc;
		if( pool.isEmpty() ) {
			oc = new HeapLocator( value, key );
		}
		else {
			oc = (ObjectCollection)pool.removeLast();
			oc.remove( key );
			oc.replace( value );
		}
		return oc;
	}


	private final LocatorHeap order;
	private final RingList pool = new RingList( MAX_POOL_SIZE );

	private final HashMap index = new HashMap();


	public LruMap( KeyComparator comparator ) {
		order = new LocatorHeap(comparator);
	}


	/**
	 * Iterates the index, so values come back as the nodes rather than the stored values.
	 */
	public IMapIterator mapIterator() {
		return index.mapIterator();
	}


	public int copyKeys( Object[] keys, int pos ) {
		return this.index.keys( keys, pos );
	}


	public Object[] keys() {
		final Object[] result = new Object[size()];
		copyKeys( result, 0 );
		return result;
	}


	public IMapIterator entryIterator() {
		return index.iterator();
	}

}
