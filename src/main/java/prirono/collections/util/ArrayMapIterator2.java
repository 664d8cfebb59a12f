/*
 * Iterates an array of keys, giving the last returned element as the key and fetching its value
 * from the given getter on each call.
 */
package prirono.collections.util;

public final class ArrayMapIterator2 extends ArrayIterator implements IMapIterator {
  final ValueGetter map;

  public ArrayMapIterator2(final Object[] arr, final ValueGetter map) {
    super(arr);
    this.map = map;
  }

  @Override
  public final Object key() {
    return current();
  }

  @Override
  public final Object value() {
    return map.get(current());
  }

}
