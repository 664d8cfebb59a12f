/*
 * Joins map and bidirectional iteration, with one shared empty instance.
 */
package prirono.collections.util;

public interface MMapIterator extends IMapIterator, BidirectionalIterator {
  /**
   * Shared iterator over nothing.
   */
  public static final MMapIterator EMPTY = EmptyMapIterator.INSTANCE;

}
