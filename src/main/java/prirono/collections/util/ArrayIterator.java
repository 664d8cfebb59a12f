/*
 * Walks an array forward by index: next returns the element at the index and then advances, so
 * current re-reads the element next last returned; size is the array length.
 */
package prirono.collections.util;

public class ArrayIterator implements IIterator {
  private final Object[] items;
  private int index;

  @Override
  public final int size() {
    return items.length;
  }

  public ArrayIterator(final Object[] arr) {
    this.items = arr;
    this.index = 0;
  }

  @Override
  public final boolean hasNext() {
    return index < items.length;
  }

  public final Object current() {
    return items[index - 1];
  }

  @Override
  public final Object next() {
    return items[index++];
  }
}
