package prirono.collections.util;

public interface Collection {
  boolean isEmpty();

  boolean containsKey(Object value);

  /**
   * The HashMap implementation throws NoSuchElementException when empty instead of returning null.
   */
  Object getFirstKey();

  /**
   * Return the number of elements in collection.
   */
  int size();

  /**
   * Copies the keys into the array, starting at index 0.
   *
   * @param array must be able to contain size() elements.
   * @return the number of keys
   */
  int keys(Object[] array);

  Object[] keys();

  IIterator iterator();

}
