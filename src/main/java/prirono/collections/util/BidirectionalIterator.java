package prirono.collections.util;

public interface BidirectionalIterator extends IIterator
{
  /**
   * A single shared instance serves every empty collection.
   */
  public final static ForwardIterator EMPTY = EmptyMapIterator.INSTANCE;

  /**
   * Removes the current element.
   *
   * @return the removed value.
   */
  Object previous();
}
