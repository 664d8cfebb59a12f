/*
 * Walks an ArrayMap's paired key and value lists by index and can remove the current entry. The
 * cached flag marks a position with no live current entry: at the start, and after previous()
 * removed one. In that state key() and value() return the removed pair, and the next step stays on
 * the same index because the removal shifted the following entry into it.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

public final class ArrayMapIterator implements MMapIterator
{

  final ArrayMap outer;

  private boolean cached;
  private Object cachedKey;
  private Object cachedValue;
  private int index;

  public ArrayMapIterator(ArrayMap outer)
  {
    this.outer = outer;
    this.index = 0;
    this.cached = true;
  }

  public boolean hasNext()
  {
    boolean result = true;
    // Before the first step, index 0 is itself the next entry; after a step, index is the current
    // entry and the next one is index + 1.
    if (this.cached)
    {
      if (this.index >= ArrayMap.keysOf(this.outer).size())
        result = false;
    }
    else if (this.index + 1 >= ArrayMap.keysOf(this.outer).size())
      result = false;

    return result;
  }

  public Object next()
  {
    step();
    return key();
  }

  public Object previous()
  {
    final Object removed;
    if (this.cached)
      removed = this.cachedValue;
    else
    {
      // Remove the current entry.
      this.cached = true;
      this.cachedKey = ArrayMap.keysOf(this.outer).removeAt(this.index);
      this.cachedValue = ArrayMap.valuesOf(this.outer).removeAt(this.index);
      removed = this.cachedValue;
    }
    return removed;
  }

  @Override
  public Object value()
  {
    return this.cached ? this.cachedValue : ArrayMap.valuesOf(this.outer).get(this.index);
  }

  public Object key()
  {
    return this.cached ? this.cachedKey : ArrayMap.keysOf(this.outer).get(this.index);
  }

  @Override
  public int size()
  {
    return ArrayMap.keysOf(this.outer).size();
  }

  public Object nextValue()
  {
    step();
    return value();
  }

  private void step()
  {
    if (hasNext())
      if (this.cached)
      {
        // Leaving the cached state keeps index where it is, so the entry that now sits at index is
        // returned rather than skipped.
        this.cached = false;
        this.cachedKey = this.cachedValue = null;
      }
      else
        this.index++;
    else
      throw new NoSuchElementException();
  }
}
