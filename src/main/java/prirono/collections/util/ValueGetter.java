/*
 * A single lookup that returns the value held for a key.
 */
package prirono.collections.util;

public interface ValueGetter {

	public Object get( Object key );

}
