/*
 * Growable string array with append, indexed read and clear; count is the number of used slots.
 */
package prirono.util;

public final class StringStack implements Source{

  private int count = 0;
  private String[] items;

  /**
   * A capacity of 0 shares ArrayUtil.EMPTY_STRINGS, and the first add replaces it.
   */
  public StringStack(int capacity){
    if(capacity != 0)
      items = new String[capacity];
    else
      items = ArrayUtil.EMPTY_STRINGS;
    }

  public void add(String value){
    ensureCapacity();
    items[count++] = value;
    }

  private void ensureCapacity(){
    if(count == items.length){
      // Grows by half with a minimum of 4: 0 becomes 4, 4 becomes 6, 64 becomes 96.
      String[] bigger = new String[Math.max(items.length * 3 / 2,4)];
      System.arraycopy(items,0,bigger,0,count);
      items = bigger;
      }
    }

  public void clear(){
    // Drops references so cleared strings are not kept alive; capacity stays.
    for(int i = 0; i < count; i++)
      items[i] = null;
    count = 0;
    }

  public StringStack(){
    this(64);
    }

  /**
   * Not checked against count: slots from count up to capacity hold null, and beyond capacity the
   * array access throws.
   */
  public String get(int index){
    return items[index];
    }

  public String toString(){
    return StringMisc.formatArray(items,0,count);
    }

  public int size(){
    return count;
    }

  public boolean isEmpty(){
    return count == 0;
    }
  }
