package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.util.CharBuilder;

/**
 * LinkedList implementation.
 * <br>Node recycling to reduce GC load.
 * <p/>
 * Provides DoublyLinkedListIterator which does not allow modification while iterating.
 * <p/>
 * NOT synchronized.
 */
public final class DoublyLinkedList implements SequenceCollection
{

  /**
   * The list is circular: head.prev is the last node, and the list is empty only when head is
   * null.
   */
  private ListNode head = null;
  private int size = 0;
  private int modCount = 0;

  private ListNode pool = null;
  private int poolSize = 0;

  /**
   * The pool is capped at max(minPoolSize, size / maxPoolSize). For example, size 2048 allows 16
   * pooled nodes.
   */
  private final int maxPoolSize; // Pool may grow to size/maxPoolSize nodes
  private final int minPoolSize; // But minimum this size.

  public DoublyLinkedList()
  {
    maxPoolSize = 128;
    minPoolSize = 8;
  }

  public boolean addAllList(DoublyLinkedList nl)
  {
    boolean any = false;
    ListNode n = nl.head;
    for (int i = 0; i < nl.size; i++)
    {
      add(n.value);
      n = n.next;
    }
    if (nl.size != 0)
      any = true;

    return any;
  }

  @Override
  public void addLast(Object o)
  {
    add(o);
  }

  public Object getLast()
  {
    if (this.size == 0)
      throw new NoSuchElementException();
    else
      return this.head.prev.value;
  }

  public Object getFirstKey()
  {
    if (this.size == 0)
      throw new NoSuchElementException();
    else
      return this.head.value;
  }

  public Object removeFirst()
  {
    if (this.size == 0)
      throw new NoSuchElementException();
    else
      return removeAt(0);
  }

  @Override
  public boolean addAll(Collection c)
  {
    IIterator it = c.iterator();
    while (it.hasNext())
      add(it.next());

    return true;
  }

  /**
   * Called when initializing the list.
   *
   * @param v the node to set as the one and only.
   * @return always true.
   */
  private boolean initSingle(ListNode v)
  {
    this.head = v;
    head.next = head;
    head.prev = head;
    return true;
  }

  public String toString()
  {
    String result;
    if (this.size != 0)
    {
      CharBuilder sb = new CharBuilder();
      ListNode node = this.head;
      sb.addChar('{');
      for (int i = 0; i < this.size - 1; i++)
      {
        sb.appendObject(node.value);
        sb.addChar(',');
        node = node.next;
      }
      sb.appendObject(node.value);
      sb.addChar('}');
      result = sb.toString();
    }
    else
      result = "{}";

    return result;
  }

  /**
   * The new node is linked before head and then becomes head, so it ends up first in order.
   */
  public void addToTail(Object object)
  {
    final ListNode v = newNode(object);
    if (this.head == null)
      initSingle(v);
    else
    {
      // Insert straigth away
      v.next = this.head;
      v.prev = this.head.prev;
      head.prev.next = v;
      head.prev = v;
      head = v; // Use as head.. .in effect.
    }
  }

  public boolean add(Object value)
  {
    return linkNode(newNode(value));
  }

  public int copyTo(Object[] data, int start)
  {
    ListNode node = this.head;
    for (int i = 0; i < this.size; i++)
    {
      data[start++] = node.value;
      node = node.next;
    }
    return this.size;
  }

  public Object[] keys()
  {
    Object[] list = new Object[this.size];
    copyTo(list, 0);
    return list;
  }

  @Override
  public int keys(Object[] dest)
  {
    return copyTo(dest, 0);
  }

  public ForwardIterator listIterator()
  {
    return isEmpty() ? BidirectionalIterator.EMPTY : new DoublyLinkedListIterator(this, 0);
  }

  @Override
  public boolean containsKey(Object o)
  {
    return findNode(o) != null;
  }

  public boolean remove(Object value)
  {
    final ListNode node = findNode(value);
    final boolean removed;
    if (node == null)
      removed = false;
    else
    {
      unlink(node);
      removed = true;
    }
    return removed;
  }

  public Object removeAt(int index)
  {
    final ListNode drop = nodeAt(index);
    final Object item = drop.value;
    unlink(drop);
    return item;
  }

  public IIterator iterator()
  {
    return listIterator();
  }

  public Object get(int index)
  {
    return nodeAt(index).value;
  }

  public int size()
  {
    return this.size;
  }

  public boolean isEmpty()
  {
    return this.size == 0;
  }

  /*package-protected*/
  static int sizeOf(DoublyLinkedList of)
  {
    return of.size;
  }

  /*package-protected*/
  static int modCountOf(DoublyLinkedList of)
  {
    return of.modCount;
  }

  /*package-protected*/
  static void unlinkNode(DoublyLinkedList outer, ListNode node)
  {
    outer.unlink(node);
  }

  private void unlink(ListNode old)
  {
    // old must belong to this list. Size is decremented here, and a list with no nodes left has
    // head null.
    modCount++;

    if (--size == 0)
      head = null;
    else
    {
      old.next.prev = old.prev;
      old.prev.next = old.next;
      // Without moving head, head would point at a recycled node.
      if (head == old) // Move head if deleting first
        head = head.next;
    }

    // Recycle the old node
    recycle(old);
  }

  /**
   * Wrap a value in a Node. Reusing from pool if possible.
   *
   * @param value The value to wrap in the node.
   * @return the Node with the wrapped value. Reused if possible.
   */
  private ListNode newNode(Object value)
  {
    this.modCount++;
    this.size++;

    final ListNode node;
    if (this.poolSize == 0)
      node = new ListNode(value);
    else
    {
      // Take from pool
      node = this.pool;
      // Pooled nodes are chained through next.
      this.pool = this.pool.next;
      this.poolSize--;

      // Initialise the node
      node.value = value;
    }

    return node;
  }

  /**
   * Appends at the tail end by linking just before head. Always returns true.
   */
  private final boolean linkNode(ListNode v)
  {
    boolean modified = false;
    if (head == null)
      modified = initSingle(v);
    else
    {
      // Link in before head, i.e. at the tail end.
      v.next = this.head;
      v.prev = this.head.prev;
      head.prev = v;
      v.prev.next = v;
      modified = true;
    }
    return modified;
  }

  /*package-protected*/
  static ListNode nodeAt(DoublyLinkedList outer, int index)
  {
    return outer.nodeAt(index);
  }

  private ListNode nodeAt(int index)
  {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException("Linkedlist does not have an entry " + index + ". Size is " + size);

    ListNode p = this.head;
    // Walks from the nearer end. For example, size 10 and index 7 take 3 prev steps.
    if (index <= (size) >>> 1) // Unsigned shift
    {
      for (int i = 0; i < index; i++)
        p = p.next;
    }
    else
    {
      for (int i = 0, tail = size - index; i < tail; i++)
        p = p.prev;
    }
    return p;
  }

  /**
   * Recycle
   *
   * @param node The node to recycle. The recycled node will be mostly clean.
   */
  private void recycle(ListNode node)
  {
    // A node is pooled only below the cap. Otherwise it is dropped.
    if (this.poolSize < this.minPoolSize || this.poolSize < this.size / this.maxPoolSize)
    {
      // Stack the node in the pool
      this.poolSize++;
      node.next = this.pool;
      node.prev = null; // Allow GC on any tail nodes.
      // The pool must not keep the removed value reachable.
      node.value = null; // Release the value
      this.pool = node;
    }
  }

  /**
   * Search for a node, it returns the node were the equal object is stored.
   *
   * @param back The Object to search for.
   * @return The Node or null (null key does work on null data!)
   */
  private final ListNode findNode(Object back)
  {
    ListNode node;
    final int size = this.size;

    int i = 0;
    node = this.head;

    if (back == null)
    {
      // Case null
      for (; i < size; i++)
      {
        if (node.value == null)
          break;

        node = node.next;
      }
      if (i >= size)
        node = null;
    }
    else
    {
      // Default case
      for (; i < size; i++)
      {
        // The identity test comes before equals.
        if (back == node.value || back.equals(node.value))
          break;

        node = node.next;
      }
      if (i >= size)
        node = null;
    }

    return node;
  }
}
