package prirono.collections.util;

/**
 * next() yields a key and value() yields the value for that key.
 */
public interface IMapIterator extends IIterator {
  Object key();

  /**
   * Must only be called directly after Iterator.next()
   */
  Object value();

  /**
   * Moves to the next entry, so key() and value() give it; false when there is none.
   */
  default boolean advance() {
    if (!hasNext())
      return false;
    next();
    return true;
  }
}
