/*
 * Forward iterator over a RingList by logical index that reads through elementAt and can remove
 * the current element with previous(). It records the list's modCount and checks it in hasNext,
 * next and previous, so outside changes are reported through Assert.check, while its own removal
 * refreshes the recorded count. cached is true before the first next() and after a removal; then
 * index names the next element to return rather than the one last returned.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;

public final class RingListIterator implements ForwardIterator
{
  final RingList list;

  private boolean cached;

  private Object cachedItem;

  private int index;

  private int expectedModCount;

  public RingListIterator(RingList list, int startAt)
  {
    this.list = list;
    this.cached = true;
    this.cachedItem = null;
    // startAt is taken as a logical index; next() checks it against size before reading.
    this.index = startAt;
    this.expectedModCount = RingList.modCountOf(list);
  }

  @Override
  public boolean hasNext()
  {
    boolean more;
    checkModCount();
    if (this.cached)
      more = !(this.index >= RingList.sizeOf(this.list));
    else
      more = !(this.index + 1 >= RingList.sizeOf(this.list));

    return more;
  }

  public int size()
  {
    return RingList.sizeOf(this.list);
  }

  @Override
  public Object next()
  {
    checkModCount();

    final Object item;
    if (this.cached)
    {
      if (this.index >= RingList.sizeOf(this.list))
        throw new NoSuchElementException();

      // The first call returns the element at index itself; only later calls advance.
      this.cached = false;
      this.cachedItem = null;
      item = this.list.elementAt(this.index);
    }
    else
    {
      if (this.index + 1 >= RingList.sizeOf(this.list))
        throw new NoSuchElementException();
      this.index++;
      item = this.list.elementAt(this.index);
    }

    return item;
  }

  private void checkModCount()
  {
    if (this.expectedModCount != RingList.modCountOf(this.list))
      Assert.check(
        false,
        "Concurrent error. Version is " + RingList.modCountOf(this.list) + " expected " + this.expectedModCount
        + ". Size=" + RingList.sizeOf(this.list) + ". Index=" + this.index);
  }

  @Override
  public Object previous()
  {
    checkModCount();

    Object item;

    if (this.cached)
      item = this.cachedItem;
    else
    {
      // Remove the current element.
      this.cached = true;
      this.cachedItem = this.list.elementAt(this.index);
      // Removal shifts the following element into this index, and cached being set makes the next
      // call return it without advancing.
      this.list.removeAt(this.index);

      // removeAt bumped modCount, so the recorded value is refreshed to keep this iterator's own
      // removal from failing the next check.
      this.expectedModCount = RingList.modCountOf(this.list);

      item = this.cachedItem;
    }

    return item;
  }
}
