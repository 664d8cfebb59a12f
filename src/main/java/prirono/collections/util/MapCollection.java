package prirono.collections.util;

public interface MapCollection extends Collection, ValueGetter {
  /**
   * Shared empty map; HashMap.fixMap returns it when there are no entries.
   */
  public final static MapCollection EMPTY = EmptyCollection.EMPTY_MAP;

  /**
   * Returns value at key. Null if not.
   */
  @Override
  Object get(Object key);

  IMapIterator mapIterator();

}
