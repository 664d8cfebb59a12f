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

}
