package prirono.collections.util;

/**
 * Compare two objects of same/like type.
 */
public interface KeyComparator
{
  /**
   * Compare two objects, first to second.
   *
   * @param value1 First value.
   * @param value2 Second value
   * @return negative if (value1&lt;value2), 0 {@code if(value1==value2)}, positive if (value1&gt;value2)
   */
  int compare(Object value1, Object value2);
}
