package prirono.collections.util;

/**
 * A collection whose values can also be read by index.
 */
public interface KeyedValues extends Collection {
  /**
   * Reads a value by position rather than by key.
   */
  public Object get(int index);

}
