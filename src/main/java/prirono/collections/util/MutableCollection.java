/*
 * Adds the two write operations, a single add and a bulk addAll, to Collection.
 */
package prirono.collections.util;

public interface MutableCollection extends Collection
{
  boolean add(Object value);

  boolean addAll(Collection list);
}
