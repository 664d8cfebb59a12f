/*
 * One entry in a HashMap slot chain: key and cached hash are fixed, while the value and the link
 * to the next node in the chain can change. Those two are volatile, so writes to them are visible
 * to other threads.
 */
package prirono.collections.util;

import prirono.util.CharBuilder;

public final class HashMapNode {

	


	final Object key;

	final int hash;

	volatile Object value;

	volatile HashMapNode next;


	
	public String toString() {
		final CharBuilder sb = new CharBuilder(60);
		sb.appendObject( key ).appendText("->").appendObject(value);
		return sb.toString();
	}


	HashMapNode( Object key, int hash, Object value, HashMapNode next ) {
		this.key = key;
		this.hash = hash;
		this.value = value;
		this.next = next;
	}	
	
}
