package prirono.collections.util;

/**
 * Map whose contents can be changed through put, remove and putAll; iteration returns a map
 * iterator that can also remove entries.
 */
public interface MutableMapCollection extends MapCollection {

	MMapIterator iterator();

	/**
	 * Removes the mapping for a key from this map if it is present (optional operation). 
	 * @param key key whose mapping is to be removed from the map
	 * @return previous value associated with specified key, or null if there was no map
	 * 		   for key. (A null return can also indicate that the map previously associated
	 *         null with key)
	 */
	
	Object remove(Object key );

	/**
	 * Copies all of the mappings from the specified map to this map
	 * (optional operation).
	 * @param m mappings to be stored in this map
	 */
	void putAll( MapCollection m );

	/**
	 * Associates the specified value with the specified key in this map.
	 * (Optional operation).
	 * @param key key with which the specified value is to be associated.
	 * @param value value to be associated with the specified key.
	 * @return previous value associated with specified key, or null
	 * 		   if there was no mapping for key.
	 */
	Object put( Object key, Object value);

	MMapIterator mapIterator();
}
