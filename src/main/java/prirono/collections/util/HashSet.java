/*
 * Keeps a set as the key set of a private HashMap, to which each method delegates; null can be a
 * member through the map's null-key masking. Equality and hash code come from the map, and since
 * every stored value is the same string, two sets compare by their keys alone.
 */
package prirono.collections.util;

import prirono.ExtendedConnection;

public final class HashSet implements ObjectSet, ExtendedConnection {
  private final HashMap map;

  @Override
  public boolean addAll(final Collection col) {
    boolean flag = false;
    final IIterator it = col.iterator();
    while (it.hasNext()) {
      // The result is true if any key was new.
      flag |= add(it.next());
    }
    return flag;
  }

  @Override
  public boolean add(final Object key) {
    // Every value is the non-null empty string, so put returns null only for a newly added key.
    return map.put(key, "") == null;
  }

  public BidirectionalIterator keyIterator() {
    return map.iterator();
  }

  @Override
  public boolean equals(final Object obj2) {
    if (!(obj2 instanceof HashSet)) {
      return false;
    }
    return map.equals(((HashSet) obj2).map);
  }

  @Override
  public IIterator iterator() {
    return keyIterator();
  }

  @Override
  public int keys(final Object[] oArr) {
    return map.keys(oArr, 0);
  }

  public HashSet() {
    this.map = new HashMap();
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  public boolean remove(final Object obj) {
    // A present key maps to the non-null empty string, so a non-null result means it was removed.
    return map.remove(obj) != null;
  }

  public HashSet(final int pref) {
    this.map = new HashMap(pref);
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public Object[] keys() {
    return map.keys();
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public Object getFirstKey() {
    return map.getFirstKey();
  }

  @Override
  public boolean containsKey(final Object key) {
    return map.containsKey(key);
  }

}
