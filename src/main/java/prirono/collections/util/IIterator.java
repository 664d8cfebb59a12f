package prirono.collections.util;

/**
 * Simple Iterator. That is forward only.
 */
public interface IIterator {
  /**
   * @return true if more objects.
   */
  boolean hasNext();

  /**
   * @return Next object.
   */
  Object next();

  /**
   * Return the total number of values of the iteration.
   */
  int size();

}
