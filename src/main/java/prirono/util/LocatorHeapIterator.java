/*
 * Walks a LocatorHeap's slots in array order from slot 1, reading the heap array on every call.
 * previous removes the entry last returned. fresh means the slot at index has not been handed out
 * yet, so next returns it without advancing.
 */
package prirono.util;

import prirono.collections.util.BidirectionalIterator;

public final class LocatorHeapIterator implements BidirectionalIterator {
  final LocatorHeap heap;
  boolean fresh;
  ObjectCollection current;
  int index;

  public LocatorHeapIterator(LocatorHeap _heap) {
    heap = _heap;
    fresh = true;
    current = null;
    index = 1;
    }

  public Object next() {
    ObjectCollection result;
    if(fresh) {
      fresh = false;
      current = null;
      result = LocatorHeap.heapOf(heap)[index];
      }
    else
      result = LocatorHeap.heapOf(heap)[++index];
    return result;
    }

  /**
   * Removal moves the heap's last entry into this slot, so fresh is set and the following next
   * returns the same index again. A second call in a row returns the removed locator without
   * removing anything more.
   */
  public Object previous() {
    Object t;
    if(fresh)
      t = current;
    else {
      fresh = true;
      current = LocatorHeap.heapOf(heap)[index];
      heap.remove(current);
      t = current;
      }
    return t;
    }

  public boolean hasNext() {
    boolean hasMore = true;
    if(fresh)
      hasMore = (index > LocatorHeap.sizeOf(heap) ? false :true);
    else
      hasMore = (index + 1 > LocatorHeap.sizeOf(heap) ? false :true);
    return hasMore;
    }

  public int size() {
    return LocatorHeap.sizeOf(heap);
    }
  }
