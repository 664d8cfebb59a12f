/*
 * Keeps locators in a binary min-heap, ordered by the comparator over each locator's pop() value.
 * They are stored in a 1-based array whose slot 0 stays empty, so slot i has parent i/2 and
 * children 2i and 2i+1. Each locator records its own slot through setSize and its heap through
 * push, which lets remove and reposition find it without searching. add appends and sifts up,
 * remove fills the gap with the last entry, and min, peek and poll read slot 1.
 */
package prirono.util;

import prirono.collections.util.BidirectionalIterator;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.collections.util.KeyComparator;

public final class LocatorHeap implements Collection{

  /**
   * Number of entries; they occupy slots 1 to count.
   */
  private int count = 0;
  private final KeyComparator comparator;
  private ObjectCollection[] heap;

  /**
   * Linear scan that matches by identity or equals. Keys that are not ObjectCollection always give
   * false.
   */
  public boolean containsKey(Object key){
    boolean contains = false;
    if (key instanceof ObjectCollection){
      ObjectCollection loc;
      for (int i = 1; i <= count; i++){
        loc = heap[i];
        if (key == loc || key.equals(loc))
          return true;
        }
      }
    return contains;
    }

  /**
   * The new capacity is the smallest of 16, 32, 64 and so on that exceeds count. Called from add,
   * count already equals heap.length before the new entry is stored, so count-1 slots are copied:
   * length 16 with count 16 gives 32 slots with slots 1 to 15 copied.
   */
  public void grow(){
    int capacity = 16;
    while (capacity <= count)
      capacity += capacity;
    int diff = count - (heap.length == count ? 1 : 0);
    ObjectCollection[] grown = new ObjectCollection[capacity];
    System.arraycopy(heap, 1, grown, 1, diff);
    heap = grown;
    }

  /**
   * Returns the root's ordering value, not the locator itself; null when empty.
   */
  public Object peek(){
    return count > 0 ? (Object) heap[1].pop() : null;
    }

  /**
   * Moves the entry down while a child orders before it, always trading with the smaller child so
   * the parent stays no greater than both children. Stops at a leaf, where 2i > count.
   */
  private void siftDown(int i){
    int child;
    while (true){
      child = leftChild(i);
      if (child > count)
        return;
      if (child < count)
        if (comparator.compare(heap[child].pop(), heap[child + 1].pop()) > 0)
          child++;
      if (comparator.compare(heap[i].pop(), heap[child].pop()) > 0){
        swap(i, child);
        i = child;
        }
      else
        return;
      }
    }

  /**
   * The locator must be in this heap, or indexOf throws. Its owner is cleared, so it can be added
   * again.
   */
  public void remove(ObjectCollection _locator){
    int index = indexOf(_locator);
    heap[index] = heap[count];
    heap[index].setSize(index);
    heap[count] = null;
    _locator.push(null);
    count--;
    // If the removed entry was the last one, index is now count+1 and nothing is left to fix.
    if (index <= count)
      fixHeap(index);
    }

  /**
   * Reads the slot the locator recorded and throws RuntimeException unless this heap owns it, the
   * slot is within count and the slot holds exactly this locator.
   */
  private int indexOf(ObjectCollection _locator){
    int index = _locator.size();
    if (!_locator.contains(this))
      throw new RuntimeException("The locator " + _locator + " is not from this locator heap " + this);
    if (index > count)
      throw new RuntimeException("Inconsitency in locatorheap at index " + index + ". Size: " + count);
    if (heap[index] != _locator)
      throw new RuntimeException("Inconsitency in locatorheap at index " + index + ".\nIs       " + heap[index] + "\nExpected " + _locator);
    return index;
    }

  public LocatorHeap(KeyComparator _comparator){
    comparator = _comparator;
    heap = new ObjectCollection[16];
    }

  /**
   * Restores order at slot i after its value changed. If it now orders before its parent, it is
   * swapped up and sifting continues from the parent slot, which now holds it; otherwise it may
   * only need to sift down.
   */
  private void fixHeap(int i){
    if (isRoot(i) == false && comparator.compare(heap[i].pop(), heap[parent(i)].pop()) < 0){
      swap(i, parent(i));
      siftUp(parent(i));
      }
    else
      siftDown(i);
    }

  /**
   * The owner must be null, so a locator is in at most one heap. The array needs index count, so
   * it grows when count reaches its length, before the store.
   */
  public ObjectCollection add(ObjectCollection _locator){
    if (!_locator.contains(null)) throw new RuntimeException("Locator already belongs to a heap: "+_locator);
    _locator.push(this);
    if ((++count) == heap.length) grow();
    _locator.setSize(count);
    heap[count] = _locator;
    siftUp(count);
    return _locator;
    }

  /**
   * Stops at the root or at a parent that does not order after the entry; equal values never swap.
   */
  private void siftUp(int i){
    while (isRoot(i) == false && comparator.compare(heap[i].pop(), heap[parent(i)].pop()) < 0){
      swap(i, parent(i));
      i = parent(i);
      }
    }

  private final boolean isRoot(int _index){
    return _index == 1;
    }

  public ObjectCollection min(){
    return count == 0 ? null : heap[1];
    }

  /**
   * Copies the locators themselves, not their pop values, in array order, which is heap order
   * rather than sorted order.
   */
  public Object[] keys(){
    Object[] result = new Object[count];
    System.arraycopy(heap, 1 /* src position */ , result, 0/* dest position */ , count);
    return result;
    }

  /**
   * Both recorded slots must be updated, or later indexOf checks would throw.
   */
  private final void swap(int i, int j){
    ObjectCollection t = heap[i];
    heap[i] = heap[j];
    heap[j] = t;
    heap[i].setSize(i);
    heap[j].setSize(j);
    }

  public ObjectCollection poll()
    {
    ObjectCollection result = count == 0 ? null : heap[1];
    if (result != null)
      remove(heap[1]);
    return result;
    }

  /**
   * Call after the pop value of a locator in this heap changes.
   */
  public void reposition(ObjectCollection _locator){fixHeap(indexOf(_locator));}

  public int size(){return count;}

  /**
   * dest needs room for count entries from offset; returns count.
   */
  public int copyKeys(Object[] dest, int offset){
    System.arraycopy(heap, 1/* src position */ , dest, offset/* dest position */
      , count);
    return count;
    }

  /**
   * Package access for LocatorHeapIterator, which reads count and the array directly.
   */
  static int sizeOf(LocatorHeap _this){return _this.count;}

  public BidirectionalIterator newIterator(){
    return isEmpty() ? BidirectionalIterator.EMPTY : 
           new LocatorHeapIterator(this);
    }

  private final int parent(int i){return (i >>> 1);}

  public IIterator iterator(){return newIterator();}

  private final int leftChild(int i){return (i << 1);}

  public boolean isEmpty(){return count == 0;}

  public int keys(Object[] destination){return copyKeys(destination, 0);}

  /**
   * Needs a non-empty heap, because min returns null when count is 0.
   */
  public Object getFirstKey(){return min().pop();}

  static ObjectCollection[] heapOf(LocatorHeap _this){
    return _this.heap;
    }
  }
