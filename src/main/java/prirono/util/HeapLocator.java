/*
 * Entry object for LocatorHeap that maps the ObjectCollection methods onto its own fields. pop
 * gives the key the heap orders by, peek gives the value, size and setSize hold the heap slot, and
 * push and contains hold and test the owning heap.
 */
package prirono.util;

public final class HeapLocator implements ObjectCollection{

  private Object owner;
  private Object key;
  private Object value;
  private int index;

  /**
   * Swaps in a new key and returns the old one; while the locator sits in a heap, that heap needs
   * reposition afterwards to keep its order.
   */
  public final Object replace(Object newKey){
    Object old = key;
    key = newKey;
    return old;
    }

  HeapLocator(Object key, Object value, int index){
    this.key = key;
    this.value = value;
    this.index = index;
    }

  /**
   * Slot -1 and a null owner mean the locator is in no heap yet; LocatorHeap.add requires the null
   * owner.
   */
  public HeapLocator(Object key, Object value){this(key,value,-1);}

  public final void setSize(int newIndex){index = newIndex;}
  public final int size(){return index;}
  public final Object peek(){return value;}
  public final Object pop(){return key;}
  public final void remove(Object _value){value = _value;}
  public final void push(Object _owner){owner = _owner;}

  public final String toString(){
    return "LocatorImpl("+key+", "+value+") in heap "+owner+"["+index+"]";
    }

  public final boolean contains(Object _owner){return (owner == _owner);}
  }
