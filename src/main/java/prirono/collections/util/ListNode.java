package prirono.collections.util;

/** Node used by the linked list. */
public final class ListNode
{
  /**
   * While pooled, next chains the pool and prev is null.
   */
  ListNode next;

  ListNode prev;

  Object value;

  public ListNode(Object value)
  {
    super();
    this.value = value;
  }
}
