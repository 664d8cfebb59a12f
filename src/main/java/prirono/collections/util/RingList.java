/*
 * Stores a sequence in a circular Object array: head is the physical slot of logical index 0, tail
 * the slot for the next append, and size the element count, so logical i lives at (head + i) mod
 * length. Appends write at tail and advance it through appendSlots, removals at either end clear a
 * slot and move head or tail, and a middle removal shifts the shorter side by one slot. Structural
 * changes bump modCount, which RingListIterator reads through modCountOf. ensureCapacity grows and
 * unwraps the array before a write that would overflow it.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.ExtendedConnection;
import prirono.util.ArrayUtil;
import prirono.util.Marker3;

/**
 * Ringbuffer based list. Very similar to ArrayList, but it may give speed advantages in special cases.
 * Elements are appended by ascending index (0..n,n+1..).
 */
public final class RingList implements SequenceCollection, Marker3, ExtendedConnection
{
  /**
   * Incremented by every helper that moves head, tail or size, and by clear; iterators compare
   * against it.
   */
  private int modCount = 0;

  /**
   * Needed besides head and tail because head == tail both when the list is empty and when the
   * array is full.
   */
  private int size;

  /**
   * May be the shared ArrayUtil.EMPTY_OBJECTS or, when built with docopy false, the caller's own
   * array.
   */
  protected Object[] elements;

  private int head; // Index of the first element.

  private int tail; // Next index for addAtTail.

  public Object removeAt(int index)
  {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException(index + " of " + size);

    final Object item;

    if (index == size)
      item = removeLast();
    else
    {
      // Removing index 0 only needs to clear the head slot and advance head.
      if (index == 0)
        item = removeFirst();
      else
      {
        final int physical = physicalIndex(index);
        item = this.elements[physical];
        this.elements[physical] = null;

        // In the front half, the elements before the index move one slot toward tail and head
        // advances; otherwise the elements after it move one slot toward head and tail retreats,
        // so at most about half the elements are copied.
        if (index < this.size / 2) // Move the start part.
        {
          // No wrap between head and the removed slot, so one copy shifts the index preceding
          // elements up by one.
          if (this.head < physical) // Move up the lower part 1 pos.
            System.arraycopy(this.elements, this.head, this.elements, this.head + 1, index);
          else
          {
            // Wrapped case: shift slots 0..physical-1 up, carry the last array slot round into
            // slot 0, then shift head..end-2 up. With length 8, head 6 and index 3 (physical 1),
            // slot 0 moves to 1, slot 7 to 0, slot 6 to 7, then slot 6 is cleared and head becomes
            // 7.
            System.arraycopy(this.elements, 0, this.elements, 1, physical);
            this.elements[0] = this.elements[this.elements.length - 1];
            if (
              this.head
              != this.elements.length - 
                 1
                 ) // Nothing more to move when head is the last slot.
              System.arraycopy(
                this.elements,
                this.head,
                this.elements,
                this.head + 1,
                this.elements.length - this.head - 1);
          }

          this.elements[this.head] = null; // Clear the old head slot
          advanceHead(1);
        }
        else // Move tail part 1 pos.
        {
          // Count of elements from the removed one to the end, the removed one included.
          final int after = this.size - index;

          // When tail - after is not negative it equals the removed element's slot, and the after
          // - 1 elements behind it each move down one.
          if (this.tail - after >= 0) // No wrap between index and tail
            System.arraycopy(this.elements, this.tail - after + 1, this.elements, this.tail - after, after - 1);
          else
          {
            // Wrapped case: shift physical+1..end down, move slot 0 to the last slot, then shift
            // 1..tail-1 down. With length 8, head 4, size 6, tail 2 and index 3 (physical 7), slot
            // 0 moves to 7, slot 1 to 0, and tail retreats to 1, which is cleared.
            System.arraycopy(
              this.elements,
              physical + 1,
              this.elements,
              physical,
              this.elements.length - physical - 1);
            // With tail 0 the data ends at the last array slot, which the first copy already
            // covered.
            if (this.tail != 0)
            {
              this.elements[this.elements.length - 1] = this.elements[0]; // First to last
              System.arraycopy(this.elements, 1, this.elements, 0, this.tail - 1);
            }
          }
          // retreatTail returns the slot of the old last element, now a duplicate that must be
          // cleared.
          this.elements[retreatTail(1)] =
            null; // Clear the now unused last slot
        }
      }
    }
    return item;
  }

  public boolean addAllArray(Object[] newlist)
  {
    boolean increased = false;

    if (newlist != null && newlist.length != 0)
    {
      ensureCapacity(newlist.length);

      // Fills from tail up to the array end, then wraps the rest to slot 0: with length 10, tail 8
      // and 5 new items, 2 go into slots 8 and 9 and 3 into slots 0 to 2.
      final int available = Math.min(newlist.length, this.elements.length - this.tail);
      System.arraycopy(newlist, 0, this.elements, this.tail, available);
      if (newlist.length > available)
        System.arraycopy(newlist, available, this.elements, 0, newlist.length - available);

      // One appendSlots call moves tail past all the copied items and adds them to size.
      appendSlots(newlist.length);
      increased = true;
    }

    return increased;
  }

  private void resize(int newSize)
  {
    final Object[] newDelegate = new Object[newSize];

    // Copies head to the array end first, then the wrapped part from slot 0, so the new array
    // holds the sequence in order from slot 0 and head and tail can be reset.
    final int firstPart = Math.min(this.size, this.elements.length - this.head);

    System.arraycopy(this.elements, this.head, newDelegate, 0, firstPart);
    if (firstPart != this.size)
      System.arraycopy(this.elements, 0, newDelegate, firstPart, this.size - firstPart);

    this.head = 0;
    this.tail = this.size;

    this.elements = newDelegate;
  }

  public boolean removeObject(Object o)
  {
    boolean removed = false;
    int index = indexOfFrom(0, o);
    if (index >= 0)
    {
      removeAt(index);
      removed = true;
    }

    return removed;
  }

  @Override
  public Object get(int index)
  {
    if (index < 0 || index >= this.size)
      throw new IndexOutOfBoundsException(index + " of " + this.size + " (" + this.head + ")");

    return this.elements[physicalIndex(index)];
  }

  @Override
  public boolean add(Object o)
  {
    ensureCapacity(1);

    this.elements[this.tail] = o;
    appendSlots(1);
    return true;
  }

  public int indexOf(Object key)
  {
    return indexOfFrom(0, key);
  }

  private void advanceHead(int inc)
  {
    modCount++;
    this.head += inc;
    if (this.head >= this.elements.length)
      this.head -= this.elements.length;
    this.size -= inc;
    // An emptied list resets both ends to slot 0, so the next append starts at the array's
    // beginning.
    if (this.size == 0)
    {
      this.head = 0;
      this.tail = 0;
    }
  }

  @Override
  public Object getFirstKey()
  {
    if (this.size == 0)
      throw new NoSuchElementException();
    else
      return this.elements[this.head];
  }

  /**
   * Add a number of elements to the end
   *
   * @param list The data to copy into the list
   * @return True if the list is modified. False otherwise.
   */
  public boolean addAllSequence(KeyedValues list)
  {
    boolean increased = true;

    if (list == null || list.isEmpty())
      increased = false;
    else
    {
      // Room is reserved before the loop, so each write at tail lands in a free slot.
      ensureCapacity(list.size());
      for (int i = 0, len = list.size(); i < len; i++)
      {
        this.elements[this.tail] = list.get(i);
        appendSlots(1);
      }
    }

    return increased;
  }

  public RingList(Object[] stuff, int offset, int size, boolean docopy)
  {
    if (stuff == null)
      Assert.throwIfFalse(false, "Arraylist created with nullpointer.");
    if (offset < 0)
      Assert.throwIfFalse(false, "Arraylist must be with a positiv offset.");
    if (size < 0)
      Assert.throwIfFalse(false, "Arraylist cannot be initialized with a negative size of elements");

    // With docopy the range is copied into an exact-size array; otherwise the caller's array is
    // used as is, head starts at offset, and later writes go into that array.
    if (docopy)
    {
      this.elements = new Object[size];
      System.arraycopy(stuff, offset, this.elements, 0, size);
      this.head = 0;
    }
    else
    {
      this.elements = stuff;
      this.head = offset;
    }
    // tail starts at head and appendSlots moves it past the size elements, wrapping to 0 when head
    // + size reaches the array end, and sets size.
    this.tail = this.head;
    appendSlots(size);
  }

  public int indexOfFrom(int idx, Object key)
  {
    int index = -1;

    if (this.size != 0 && idx < this.size)
    {
      // The scan runs in physical order in up to two passes: from the start slot to tail when tail
      // lies ahead of it, otherwise to the array end and then from slot 0 to tail. With length 8,
      // head 6, size 4 and tail 2, idx 0 scans slots 6 and 7, then 0 and 1.
      final int from = physicalIndex(idx);
      /*
       * Loop from head to end, then from zero to this.tail
       */
      final int to =
        (
          from < this.tail
        )
        ?
         this.tail
        :
         this.elements.length;

      // A null key is matched by ==, since equals cannot be called on null.
      if (key == null)
      {
        int i = from;
        for (; i < to; i++)
        {
          if (this.elements[i] == null)
          {
            // We are done.
            index = logicalIndex(i);
            break;
          }
        }

        /*
         * If we started from the Head loop from 0 to this.tail
         */
        if (index < 0 && from >= this.tail)
        {
          i = 0;
          for (; i < this.tail; i++)
          {
            if (this.elements[i] == null)
            {
              // We are done.
              index = logicalIndex(i);
              break;
            }
          }
        }
      }
      else
      {
        int i = from;
        for (; i < to; i++)
        {
          if (key.equals(this.elements[i]))
          {
            // We are done.
            index = logicalIndex(i);
            break;
          }
        }

        /*
         * If we started from the Head loop from 0 to this.tail
         */
        if (index < 0 && from >= this.tail)
        {
          i = 0;
          for (; i < this.tail; i++)
          {
            if (key.equals(this.elements[i]))
            {
              // We are done.
              index = logicalIndex(i);
              break;
            }
          }
        }
      }
    }

    return index;
  }

  public Object removeLast()
  {
    if (this.size == 0)
      throw new NoSuchElementException();

    // retreatTail moves tail back onto the last element's slot and returns that slot.
    final int index = retreatTail(1);
    final Object removed = this.elements[index];
    this.elements[index] = null;

    return removed;
  }

  public void addAllList(RingList rl)
  {
    ensureCapacity(rl.size());
    // Drains rl one element at a time from its front, so rl is left empty and the order is kept.
    while (rl.size() > 0)
    {
      addLast(rl.removeFirst());
    }
  }

  @Override
  public Object[] keys()
  {
    final Object[] arr = new Object[this.size];
    copyTo(arr, 0);
    return arr;
  }

  public void clear()
  {
    if (this.size == 0)
      return;
    else // Clear start to finish, either in one or two loops.
    {
      // last is one past the logical end; if it exceeds the array length the data wraps, and slots
      // 0..tail-1 are cleared besides head..end.
      final int last = this.head + this.size;
      final int cend = Math.min(this.elements.length, last);

      if (this.elements.length < last) // Data wraps around the end
      {
        for (int i = 0; i < this.tail; i++)
          this.elements[i] = null;
      }
      for (int i = this.head; i < cend; i++)
        this.elements[i] = null;

      this.tail = 0;
      this.head = 0;
      this.size = 0;
      this.modCount++;
    }
  }

  @Override
  public boolean addAll(Collection list)
  {
    Assert.requireNonNull(list);
    // keys() gives a copy in logical order, which addAllArray then appends.
    return addAllArray(list.keys());
  }

  public RingList(int initialSize, boolean strict)
  {
    if (initialSize < 0)
      Assert.throwIfFalse(false, "Arraylist must be initialized with at least 0 elements. Was " + initialSize);
    // A zero capacity shares ArrayUtil.EMPTY_OBJECTS. The first add grows it to 2, since max(0*3/2, 0+1*2)
    // = 2.
    if (initialSize == 0)
      this.elements = ArrayUtil.EMPTY_OBJECTS; // Shared empty array
    else
    {
      if (strict)
        this.elements = new Object[initialSize];
      else
        this.elements = new Object[initialSize];
    }
    // size starts at 0 whatever the capacity, so the array length is only room, not content.
    this.head = this.tail = this.size = 0;
  }

  public int copyTo(Object[] dest, int offset)
  {
    if (dest == null)
      Assert.throwIfFalse(false, "toArray called with nullpointer");
    // Same two-part copy as resize; dest must have room for offset + size elements.
    final int part1 = Math.min(this.size, this.elements.length - this.head);

    System.arraycopy(this.elements, this.head, dest, offset, part1);
    if (part1 != this.size)
      System.arraycopy(this.elements, 0, dest, offset + part1, this.size - part1);

    return this.size;
  }

  public Object removeFirst()
  {
    if (this.size == 0)
      throw new NoSuchElementException();

    Object removed = this.elements[this.head];
    this.elements[this.head] = null;
    advanceHead(1);

    return removed;
  }

  public void addFirst(Object key)
  {
    ensureCapacity(1);
    // prependSlots moves head back one slot with wrap, e.g. head 0 in an array of length 8 becomes
    // 7, where the new first element is then written.
    prependSlots(1);
    this.elements[this.head] = key;
  }

  private int physicalIndex(int i)
  {
    i = this.head + i;
    // One subtraction is enough because head and i are both below the array length, so their sum
    // is below twice it.
    return i >= this.elements.length ? i - this.elements.length : i;
  }

  /*package-protected*/
  static int sizeOf(RingList outer)
  {
    return outer.size();
  }

  private void prependSlots(int no)
  {
    this.modCount++;

    this.head -= no;
    if (this.head < 0)
      this.head += this.elements.length;
    this.size += no;
  }

  protected Object elementAt(int index)
  {
    return this.elements[physicalIndex(index)];
  }

  /*package-protected*/
  static int modCountOf(RingList outer)
  {
    return outer.modCount;
  }

  @Override
  public boolean equals(Object other)
  {
    boolean ok = false;

    if (other instanceof RingList)
    {
      RingList list = (RingList) other;
      if (this.size == list.size())
      {
        ok = true;
        for (int i = 0; i < this.size; i++)
        {
          Object have = get(i);
          Object value = list.get(i);
          if (have == null ? value != null : !have.equals(value))
          {
            ok = false;
            break;
          }
        }
      }
    }
    return ok;
  }

  @Override
  public int hashCode()
  {
    // Same 31-based element hash as java.util.List, so lists that are equal element by element
    // hash alike.
    int hash = 1;
    for (int i = 0; i < this.size; i++)
    {
      Object have = get(i);
      hash = 31 * hash + (have == null ? 0 : have.hashCode());
    }
    return hash;
  }

  public RingList(Collection listToClone)
  {
    // Exact-size array filled from slot 0 by keys; appendSlots then wraps tail back to 0 because
    // the array is full.
    this.elements = new Object[listToClone.size()];
    listToClone.keys(this.elements);
    appendSlots(listToClone.size());
  }

  private void appendSlots(int no)
  {
    this.modCount++;

    this.tail += no;
    // One subtraction handles the wrap, since no is at most the array length here.
    if (this.tail >= this.elements.length)
      this.tail -= this.elements.length;
    this.size += no;
  }

  @Override
  public ForwardIterator listIterator()
  {
    return isEmpty() ? BidirectionalIterator.EMPTY : new RingListIterator(this, 0);
  }

  @Override
  public IIterator iterator()
  {
    return listIterator();
  }

  @Override
  public boolean containsKey(Object key)
  {
    return indexOfFrom(0, key) >= 0;
  }

  @Override
  public Object getLast()
  {
    if (this.size == 0)
      throw new NoSuchElementException();

    return this.elements[physicalIndex(this.size - 1)];
  }

  private void ensureCapacity(int moreCapacity)
  {
    // Grows by half, or to size plus twice the request if that is larger: length 4 with size 4
    // asking for 1 gives max(6, 6) = 6, and length 0 gives max(0, 2) = 2.
    if (this.size + moreCapacity > this.elements.length)
      resize(Math.max((this.elements.length * 3) / 2, this.size + moreCapacity * 2));
  }

  @Override
  public int size()
  {
    return this.size;
  }

  @Override
  public void addLast(Object value)
  {
    add(value);
  }

  public RingList(int initialSize)
  {
    this(initialSize, false);
  }

  public RingList(Object[] o, boolean strict)
  {
    this(o, 0, o.length, strict);
  }

  @Override
  public int keys(Object[] dest)
  {
    return copyTo(dest, 0);
  }

  private int logicalIndex(int i)
  {
    i = i - this.head;
    // Inverse of physicalIndex: with head 6 in length 8, slot 1 maps back to 1 - 6 + 8 = 3.
    return i < 0 ? i + this.elements.length : i;
  }

  public RingList()
  {
    this(30);
  }

  @Override
  public boolean isEmpty()
  {
    return this.size == 0;
  }

  private int retreatTail(int no)
  {
    this.modCount++;

    this.tail -= no;
    if (this.tail < 0)
      this.tail += this.elements.length;
    this.size -= no;
    // The slot is taken before the empty-list reset so callers still get the position of the
    // removed element.
    int index = this.tail;
    if (this.size == 0)
    {
      this.head = 0;
      this.tail = 0;
    }
    return index;
  }
}
