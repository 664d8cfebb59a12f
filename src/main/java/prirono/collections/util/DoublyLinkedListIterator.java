/*
 * Forward iterator over a DoublyLinkedList that follows node links and can remove the current node
 * through previous(). It records the list's modCount and checks it in hasNext and next, so a
 * change made outside the iterator is reported through Assert.check, while its own removal
 * refreshes the recorded count. The cached flag means node is the next element to return rather
 * than one already returned: true at the start and after each removal.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;

public final class DoublyLinkedListIterator implements ForwardIterator
{
  final DoublyLinkedList list;

  private boolean cached;
  private Object cachedItem;

  private int expectedModCount;

  private int index;

  private ListNode node;

  public DoublyLinkedListIterator(DoublyLinkedList list, int startAt)
  {
    this.list = list;
    this.cached = true;
    this.cachedItem = null;

    this.expectedModCount = DoublyLinkedList.modCountOf(list);

    if (DoublyLinkedList.sizeOf(list) == 0)
    {
      index = 0;
      node = null;
    }
    else
    {
      if (startAt >= 0)
      {
        index = startAt;
        node = DoublyLinkedList.nodeAt(list, index);
      }
      else
      {
        // A negative startAt counts from the end: with size 5, startAt -2 gives index 4, the last
        // node, and startAt -1 gives index 5, which equals size, so node is set to the head.
        this.index = DoublyLinkedList.sizeOf(list) + startAt + 1;
        if (this.index == DoublyLinkedList.sizeOf(list))
          node = DoublyLinkedList.nodeAt(list, 0);
        else
          node = DoublyLinkedList.nodeAt(list, this.index);
      }
    }
  }

  @Override
  public boolean hasNext()
  {
    boolean hasNext = true;
    checkModCount();
    if (this.cached)
    {
      if (this.index >= DoublyLinkedList.sizeOf(this.list))
        hasNext = false;
    }
    else if (this.index + 1 >= DoublyLinkedList.sizeOf(this.list))
      hasNext = false;

    return hasNext;
  }

  public int size()
  {
    return DoublyLinkedList.sizeOf(this.list);
  }

  @Override
  public Object next()
  {
    checkModCount();
    if (!hasNext())
      throw new NoSuchElementException();

    final Object next;
    if (this.cached)
    {
      // The first step returns node without moving, because the constructor already placed it on
      // the starting element.
      this.cached = false;
      this.cachedItem = null;
      next = this.node.value;
    }
    else
    {
      this.index++;
      this.node = this.node.next;
      next = this.node.value;
    }

    return next;
  }

  private void checkModCount()
  {
    if (this.expectedModCount != DoublyLinkedList.modCountOf(this.list))
      Assert.check(
        false,
        "Concurrent error in LinkedList, got " + DoublyLinkedList.modCountOf(this.list) + " expected "
        + this.expectedModCount + " after " + this.index);
  }

  @Override
  public Object previous()
  {
    final Object previous;
    if (this.cached)
    {
      previous = this.cachedItem;
    }
    else
    {
      // Remove last known value.
      this.cached = true;
      this.cachedItem = this.node.value;
      ListNode remove = this.node;
      // node moves to the successor before unlinking, so the next call to next() returns it; index
      // stays put because the successor now holds this position.
      this.node = this.node.next;
      DoublyLinkedList.unlinkNode(this.list, remove);
      // Unlinking bumped the list's modCount, so the recorded value is refreshed to keep this
      // iterator's own removal from tripping checkModCount.
      this.expectedModCount = DoublyLinkedList.modCountOf(this.list);

      previous = this.cachedItem;
    }

    return previous;
  }
}
