/*
 * Keeps map entries in two RingLists whose positions line up, so the key at index i belongs to the
 * value at index i. Every write (put, putAllFrom, remove) changes both lists together to keep that
 * pairing, and reads find the key's index with indexOf and then read the value list at that index.
 * ArrayMapIterator walks and removes entries through the package-level keysOf and valuesOf, which
 * return the live lists held in the fields.
 */
package prirono.collections.util;

import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.Marker3;
import prirono.util.Writable;
import prirono.ExtendedConnection;

/**
 * Very minimal map implementation backed by parallel key and value lists.
 */
public final class ArrayMap implements MutableMapCollection, Marker3, Writable, ExtendedConnection
{

  private final RingList keyList;
  private final RingList valueList;

  public ArrayMap()
  {
    this(4);
  }

  public ArrayMap(int capacity)
  {
    keyList = new RingList(capacity);
    valueList = new RingList(capacity);
  }

  /**
   * Appends the pair to both lists without searching for the key, so a repeated key adds a second
   * entry and get or remove find the earlier one; the return is always null.
   */
  public Object put(Object key, Object value)
  {
    keyList.add(key);
    valueList.add(value);
    return null;
  }

  @Override
  public Object getFirstKey()
  {
    return keyList.getFirstKey();
  }

  public boolean isEmpty()
  {
    return keyList.isEmpty();
  }

  @Override
  public int size()
  {
    return keyList.size();
  }

  public void putAll(MapCollection map)
  {
    if (map != null && !map.isEmpty())
    {
      putAllFrom(map.mapIterator());
    }
  }

  public Object[] keys()
  {
    return keyList.keys();
  }

  public boolean containsKey(Object key)
  {
    return keyList.containsKey(key);
  }

  public MMapIterator mapIterator()
  {
    return new ArrayMapIterator(this);
  }

  public MMapIterator iterator()
  {
    return mapIterator();
  }

  public Object get(Object key)
  {
    final int index = keyList.indexOf(key);
    // indexOf gives -1 for an absent key, which becomes null here, so a missing key and a key
    // stored with a null value give the same result.
    return index < 0 ? null : valueList.get(index);
  }

  public Object remove(Object key)
  {
    final int index = keyList.indexOf(key);
    final Object removed;
    if (index < 0)
      removed = null;
    else
    {
      // Both lists drop the same index, which keeps every later key lined up with its value; the
      // value list's removed element is what the method returns.
      keyList.removeAt(index);
      removed = valueList.removeAt(index);
    }
    return removed;
  }

  public String toString()
  {
    // The builder is presized at 32 characters per entry.
    return writeTo(new CharBuilder(this.keyList.size() * 32)).toString();
  }

  @Override
  public AbstractAppender writeTo(AbstractAppender sb)
  {
    sb.appendChar('{');
    for (int i = 0; i < keyList.size(); i++)
    {
      if (i != 0)
        sb.appendChar(',');
      sb.appendObject(keyList.get(i)).appendChar('=').appendObject(valueList.get(i));
    }
    sb.appendChar('}');

    return sb;
  }

  @Override
  public int keys(Object[] dest)
  {
    return keyList.keys(dest);
  }

  /*package-protected*/
  static RingList keysOf(ArrayMap of)
  {
    return of.keyList;
  }

  /*package-protected*/
  static RingList valuesOf(ArrayMap of)
  {
    return of.valueList;
  }

  public void putAllFrom(IMapIterator it)
  {
    while (it.hasNext())
    {
      // value must be read after next, because it refers to the entry just advanced to.
      keyList.add(it.next());
      // Keys and values are appended as pairs, so the two lists grow by one each per step and stay
      // aligned.
      valueList.add(it.value());
    }
  }
}
