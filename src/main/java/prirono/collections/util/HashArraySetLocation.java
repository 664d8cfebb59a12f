/*
 * One key's node in a HashArraySet: it caches the key's hash, records the array slot the set keeps
 * it in, and links to its neighbours in the set's circular ring. A new location points to itself
 * both ways, forming a ring of one.
 */
package prirono.collections.util;

public final class HashArraySetLocation {

	
	HashArraySetLocation next = this;
	HashArraySetLocation previous = this;

	final Object key;
	int index;
	final int hash;

	/**
	 * Besides the neighbours linking back to it, the cached hash must still equal the key's
	 * current hashCode, so a key whose hash changed after insertion fails the check.
	 */
	public boolean isLinked() {
		if( next== null || previous ==null ) {
			return false;
		}
		if( next.previous != this ) {
			return false;
		}
		if( previous.next != this ) {
			return false;
		}
		if( hash != (key==null? 0: key.hashCode()) ) {
			return false;
		}
		return true;
	}


	/**
	 * Joins the neighbours around this location but leaves its own next and previous as they were.
	 */
	public void unlink() {
		previous.next = next;
		next.previous = previous;
	}


	public HashArraySetLocation( Object key, int index ) {
		this.key = key;
		this.index=index;
		this.hash = (key==null ? 0 : key.hashCode() );
	}


	/**
	 * Splices this location between tail and tail's old next; in a one-element ring both
	 * neighbours become that element.
	 */
	public void insertAfter( HashArraySetLocation tail ) {
		previous = tail;
		next = tail.next;
		tail.next=this;
		next.previous = this;
	}


	/**
	 * Keys match by identity, or by equal cached hash and equals.
	 */
	public boolean equals( Object o ) {
		if( o instanceof HashArraySetLocation ) {
			HashArraySetLocation wr = (HashArraySetLocation)o;
			if( key == wr.key ) {
				return true;
			}
			return hash==wr.hash && wr.key!=null && wr.key.equals( key );
		}
		return false;
	}


	public String toString() {
		return "HashArraySetLocation(" + key  + "," + index +","+hash+"," + System.identityHashCode( this ) + "," + System.identityHashCode(previous) + "," +  System.identityHashCode(next) + ")";
	}


	public int hashCode() {
		return hash;
	}

}
