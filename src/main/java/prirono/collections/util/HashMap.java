/*
 * Implements a chained hash map over an odd-length bucket array, storing a null key as a private
 * marker object and keeping each key's hash in its node. put, remove and clear keep count,
 * modCount and hashSum in step. hashSum is a running XOR of the key hashes and serves both as the
 * hash code and as an early mismatch test in equals. When count passes threshold, the table is
 * rebuilt at one and a half times the threshold by relinking the existing nodes. Bulk copies,
 * iteration and random picks walk the buckets in index order and each chain from head to tail, and
 * static package helpers expose that walk to other classes.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.ExtendedConnection;
import prirono.Log2;
import prirono.util.CharBuilder;
import prirono.util.DataUtil;

public final class HashMap implements MutableMapCollection, ExtendedConnection {
  /**
   * Stands in for a null key.
   */
  private static final Object NULL_KEY = new NullMarker();

  /**
   * Checked for changes in Iterator.
   */
  private int modCount = 0;

  /**
   * Number of elements currently in map
   */
  volatile int count = 0;
  /**
   * XOR of the hashes of the keys currently in map
   */
  volatile int hashSum = 0x00101010;
  /*
   * Largest count the map holds before the table grows.
   */
  private int threshold;
  /**
   * Ratio of threshold to table length, fixed at construction; capacityFor divides by it.
   */
  private final float loadFactor;
  /**
   * Bucket array; slot i heads a singly linked chain of nodes whose stored hash maps to i through
   * indexFor.
   */
  volatile HashMapNode[] table;

  /**
   * Puts only the pairs whose keys are absent here, so values already present win over the
   * source's.
   */
  public void putAllWeak(final MapCollection map) {
    final IMapIterator it = map.mapIterator();
    while (it.hasNext()) {
      putWeak(it.next(), it.value());
    }
  }

  /**
   * Rehash assuming that all elements have been checked for same key
   */
  private void resize(final int threshold2) {
    // The floor of 4 stops trim from making a tiny table; nodes keep their stored hash, so no
    // key's hashCode is called again.
    threshold = Math.max(4, threshold2);
    // modCount changes because the walk order of the nodes changes.
    modCount++;
    final HashMapNode[] oldTable = table;
    table = new HashMapNode[capacityFor(threshold, loadFactor)];

    for (int i = 0; i < oldTable.length; i++) {
      for (HashMapNode n = oldTable[i]; n != null;) {
        final HashMapNode next = n.next;
        // Each node is prepended to its new bucket, so chain order can differ from the old table.
        final int index = indexFor(n.hash);
        n.next = table[index];
        table[index] = n;
        n = next;
      }
    }
  }

  public boolean containsValue(final Object value) {
    if (isEmpty()) {
      return false;
    }
    final int sz = table.length;
    // A null value is tested by identity in its own loop, so equals is only ever called with a
    // non-null receiver; both loops scan every bucket, so cost grows with table length.
    if (value == null) {
      for (int i = 0; i < sz; i++) {
        for (HashMapNode entry = table[i]; entry != null; entry = entry.next) {
          if (entry.value == null) {
            return true;
          }
        }

      }
    } else {
      for (int i = 0; i < sz; i++) {
        for (HashMapNode entry = table[i]; entry != null; entry = entry.next) {
          if (value == entry.value || value.equals(entry.value)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public void capacityCheck(final int extra) {
    // Example: count 10, extra 5 and threshold 13 give 15 > 13, so the map is resized to threshold
    // max(15, 19) = 19.
    if (count + extra > threshold) {
      resize(Math.max(count + extra, threshold * 3 / 2));
    }
  }

  /**
   * returnSize is clamped to 0..count. The keys form one contiguous run in walk order, starting at
   * a random entry and wrapping from the last entry to the first; since the run is no longer than
   * count, no key repeats.
   */
  public Collection getRandomKeys(int returnSize) {
    if (returnSize > count) {
      returnSize = count;
    }
    if (returnSize < 0) {
      returnSize = 0;
    }
    final RingList rv = new RingList(returnSize);
    if (returnSize != 0) {
      HashMapNode i = randomEntry();
      for (int k = 0; k < returnSize; k++) {
        rv.add(unmaskNull(i.key));
        i = nextEntry(i);
        if (i == null) {
          i = firstEntry();
        }
      }
    }
    return rv;
  }

  @Override
  public boolean equals(final Object otherObj) {
    if (otherObj == null || !(otherObj instanceof HashMap)) {
      return false;
    }
    if (this == otherObj) {
      return true;
    }
    boolean flag = true;
    final HashMap hm = (HashMap) otherObj;
    // Equal maps hold the same key hashes and start from the same constant, so a differing hashSum
    // or count rules out equality cheaply.
    if (hashSum != hm.hashSum || count != hm.count) {
      return false;
    }
    for (int i = 0; i < table.length; i++) {
      HashMapNode objHashMap2 = table[i];
      while (objHashMap2 != null) {
        final int code = objHashMap2.hash;
        // Each key is looked up in the other map's own table, because the two tables may differ in
        // length.
        final int index = hm.indexFor(code);
        HashMapNode objMapObjHashMap = hm.table[index];
        boolean flag1 = false;
        do {
          if (objMapObjHashMap == null) {
            break;
          }
          // Keys here are never null because of masking, so calling equals on them cannot meet a
          // null receiver.
          if (code == objMapObjHashMap.hash && (objHashMap2.key == objMapObjHashMap.key || objHashMap2.key.equals(objMapObjHashMap.key))) {
            // The same key with a different value fails at once; values are compared null-aware.
            if (objHashMap2.value == objMapObjHashMap.value || (objHashMap2.value != null && objHashMap2.value.equals(objMapObjHashMap.value))) {
              flag1 = true;
            } else {
              return false;
            }
            break;
          }
          objMapObjHashMap = objMapObjHashMap.next;
        } while (true);
        if (flag1) {
          objHashMap2 = objHashMap2.next;
        } else {
          return false;
        }
      }
    }

    return flag;
  }

  @Override
  public Object[] keys() {
    final Object[] rv = new Object[count];
    keys(rv, 0);
    return rv;
  }

  /**
   * Starts at a random bucket and scans forward, wrapping to index 0 once, to the first non-empty
   * bucket, then picks a random node of that chain. The pick is not uniform over entries: a node
   * in a short chain, or in a bucket after a run of empty ones, is more likely.
   */
  private HashMapNode randomEntry() {
    int i = DataUtil.RANDOM.nextInt(table.length);
    HashMapNode h = null;
    nextChainSlot: for (int k = 0; k < 2; k++) {
      for (; i < table.length; i++) {
        if (table[i] != null) {
          h = table[i];
          break nextChainSlot;
        }
      }
      i = 0;
    }
    // Both passes find nothing only when the table is empty.
    if (h == null) {
      throw new NoSuchElementException();
    }
    i = 0;
    for (HashMapNode j = h; j != null; j = j.next) {
      i++;
    }
    // i is now the chain length, at least 1, so the bound for nextInt is positive.
    i = DataUtil.RANDOM.nextInt(i);
    for (int k = 0; k < i; k++) {
      h = h.next;
    }
    return h;
  }

  /**
   * Diagnostic walk that logs and returns false on the first of these: more nodes than count (a
   * cycle), a null key, a key whose hashCode no longer matches its stored hash, or a final total
   * that differs from count.
   */
  public boolean checkHashcodes() {
    boolean checkOK = false;
    int seen = 0;
    for (int i = 0; i < table.length; i++) {
      HashMapNode objHashMap = table[i];
      while (objHashMap != null) {
        if (seen > count) {
          //Catches loop in respect to count
          Log2.log("Detected loop in the linked list. Seen " + seen + " elements, but map got " + count + "\nIn map entry " + i + " of " + table.length,
              5, "HashMap");
          return false;
        }
        if (objHashMap.key == null) {
          Log2.log("Key is null in hashmap: " + objHashMap + " with old hashcode 0x" + Integer.toHexString(objHashMap.hash), 5, "HashMap");
          return false;
        }
        final int newHash = objHashMap.key.hashCode();
        if (objHashMap.hash != newHash) {
          Log2.log("Hashcode of key " + objHashMap.key + " in hashmap changed from 0x" + Integer.toHexString(objHashMap.hash) + " to 0x"
              + Integer.toHexString(newHash), 5, "HashMap");
          return false;
        }
        objHashMap = objHashMap.next;
        seen++;
      }
    }
    if (seen != count) {
      Log2.log("Number of keys " + count + " but found " + seen, 5, "HashMap");
    } else {
      checkOK = true;
    }
    return checkOK;
  }

  @Override
  public String toString() {
    // Buffer sized from a guess of about eight characters per entry.
    final CharBuilder rv = new CharBuilder(count * 4 * 2 + 8);
    final int sz = table.length;
    if (count == 0) {
      return "{}";
    }
    rv.addChar('{');
    for (int i = 0; i < sz; i++) {
      for (HashMapNode objHashMap = table[i]; objHashMap != null;) {
        // Keys are appended as stored, so a null key shows as the marker object rather than as
        // null.
        rv.appendObject(objHashMap.key).appendChar('=').appendObject(objHashMap.value).appendChar(',');
        objHashMap = objHashMap.next;
      }
    }
    rv.truncate(1);
    rv.addChar('}');
    return rv.toString();
  }

  public void trim() {
    // capacity() is the threshold, so trim runs only above 4 and sets threshold to the current
    // size, which resize floors at 4.
    if (capacity() > 4) {
      resize(size());
    }
  }

  public Object putWeak(final Object key, final Object obj2) {
    // A new key goes through put, which returns null; an existing key keeps its value, and that
    // value is returned.
    return !containsKey(key) ? put(key, obj2) : get(key);
  }

  /**
   * Writes values in walk order starting at start2, so obj must have count free slots from there;
   * returns count, not the end index.
   */
  public int values(final Object[] obj, int start2) {
    final int sz = table.length;
    int c = start2;
    for (int i = 0; i < sz; i++) {
      HashMapNode objHashMap = table[i];

      while (objHashMap != null) {
        obj[c] = objHashMap.value;
        objHashMap = objHashMap.next;
        c++;
      }
    }
    if (count != c - start2) {//A count mismatch points to concurrent modification
      Assert.throwIfFalse(false, "Probably concurrent error in hashmap. Expected " + count + " was " + (c - start2));
    }
    return count;
  }

  /**
   * Adds all key/values pairs from collection
   */
  @Override
  public void putAll(final MapCollection map) {
    // Null, empty or same-map sources are skipped. Pre-growing for map.size() - count entries,
    // clamped to zero, assumes no overlap with existing keys; e.g. 10 entries here and 30 there
    // ask for 20 extra.
    if (map != null && !map.isEmpty() && this != map) {
      final int lag = map.size() - count;
      capacityCheck(Math.max(0, lag));
      final IMapIterator it = map.mapIterator();
      while (it.hasNext()) {
        put(it.next(), it.value());
      }
    }
  }

  /**
   * Makes a copy of the map. That is a new map but with the same content
   */
  public HashMap(final HashMap toCopy) {
    // Sizes the table for toCopy's count, copies count and hashSum directly, and rebuilds each
    // node with its stored hash, so no key's hashCode is called. Indexes are recomputed because
    // the new table length can differ; modCount starts at 0.
    this(toCopy.count, toCopy.loadFactor);
    hashSum = toCopy.hashSum;
    count = toCopy.count;
    final HashMapNode[] objHashMaps = toCopy.table;
    for (int i = 0; i < objHashMaps.length; i++) {
      for (HashMapNode n = objHashMaps[i]; n != null; n = n.next) {
        final int index = indexFor(n.hash);
        table[index] = new HashMapNode(n.key, n.hash, n.value, table[index]);
      }
    }
  }

  public HashMap(final MapCollection itr) {
    this(itr.mapIterator());
  }

  public HashMap(final IMapIterator itr) {
    // Sized from the iterator's total, then filled through put.
    this(itr.size());
    while (itr.hasNext()) {
      put(itr.next(), itr.value());
    }
  }

  public boolean removeValue(final Object value) {
    for (int i = 0; i < table.length; i++) {
      for (HashMapNode n = table[i]; n != null; n = n.next) {
        // Removes only the first match in walk order. Passing the stored key also works for the
        // null-key marker, since masking leaves it unchanged, and returning at once avoids walking
        // a chain that has just changed.
        if ((value == n.value) || ((value != null) && value.equals(n.value))) {
          remove(n.key);
          return true;
        }
      }
    }
    return false;
  }

  public void removeAll(final Collection col) {
    final IIterator it = col.iterator();
    while (it.hasNext()) {
      remove(it.next());
    }
  }

  /**
   * These package-level static accessors let other classes in the package use the private walk:
   * key unmasking, successor, bucket index, first entry and modCount.
   */
  static Object unmaskKey(final HashMap map, final Object key) {
    return map.unmaskNull(key);
  }

  static HashMapNode nextEntryOf(final HashMap map, final HashMapNode entry) {
    return map.nextEntry(entry);
  }

  private Object unmaskNull(final Object key) {
    return (key == NULL_KEY ? null : key);
  }

  public Object getRandomKey() {
    // Throws NoSuchElementException, through randomEntry, on an empty map.
    final HashMapNode i = randomEntry();
    return unmaskNull(i.key);
  }

  public Object getFirstValue() {
    // Value of the first entry in walk order; NoSuchElementException when the map is empty.
    final HashMapNode h = firstEntry();
    if (h == null) {
      throw new NoSuchElementException();
    }
    return h.value;
  }

  public IMapIterator keyValueIterator() {
    return iterator();
  }

  public HashMap(final int initialCapacity, final float loadFactor) {
    // threshold is at least 1; e.g. 13 and 0.75 give a 17-slot table.
    this.threshold = Math.max(initialCapacity, 1);
    this.loadFactor = loadFactor;
    this.table = new HashMapNode[capacityFor(threshold, loadFactor)];
  }

  public Object getKey(final Object key) {
    // Returns the stored key instance equal to key; a null key returns null at once without
    // checking for the marker entry.
    if (key == null) {
      return null;
    }
    final int hash = key.hashCode();
    final int index = indexFor(hash);
    for (HashMapNode m = table[index]; m != null; m = m.next) {
      if (hash == m.hash) {
        if (key == m.key || key.equals(m.key)) {
          return unmaskNull(m.key);
        }
      }
    }
    return null;
  }

  @Override
  public Object get(final Object key) {
    final Object nKey = maskNull(key);
    final int hash = nKey.hashCode();
    final int index = indexFor(hash);
    for (HashMapNode m = table[index]; m != null; m = m.next) {
      // The stored hash is compared before equals to skip most mismatches; null comes back both
      // for an absent key and for a key mapped to null.
      if (hash == m.hash) {
        if (nKey == m.key || nKey.equals(m.key)) {
          return m.value;
        }
      }
    }
    return null;
  }

  /**
   * Like values(Object[], int), but writes keys unmasked, so a null key comes out as null.
   */
  public int keys(final Object[] obj, int start2) {
    final int sz = table.length;
    int c = start2;
    for (int i = 0; i < sz; i++) {
      HashMapNode objHashMap = table[i];

      while (objHashMap != null) {
        obj[c] = unmaskNull(objHashMap.key);
        objHashMap = objHashMap.next;
        c++;
      }
    }
    if (count != c - start2) {//A count mismatch points to concurrent modification
      Assert.throwIfFalse(false, "Probably concurrent error in hashmap. Size " + count + ", but found " + c);
    }
    return count;
  }

  /**
   * Successor in walk order: the chain's next node, otherwise the head of the first non-empty
   * bucket after this node's own bucket, found from its stored hash; null after the last entry.
   */
  private HashMapNode nextEntry(final HashMapNode entry) {
    if (entry == null) {
      return null;
    }

    if (entry.next == null) {
      final int i = indexFor(entry.hash) + 1;
      for (int k = i; k < this.table.length; k++) {
        if (this.table[k] != null) {
          return this.table[k];
        }
      }
      return null;
    }
    return entry.next;

  }

  public IMapIterator entryIterator() {
    return mapIterator();
  }

  public HashMap() {
    this(13, 0.75F);
  }

  static int indexOf(final HashMap map, final int hash) {
    return map.indexFor(hash);
  }

  public void rehash() {
    // From the default threshold of 13 this gives 19, and so a 25-slot table.
    this.resize(threshold * 3 / 2);
  }

  /**
   * Table length for the given threshold and load factor; always odd.
   */
  private static final int capacityFor(final int numBuckets, final float loadFactor) {
    // Truncates threshold / loadFactor, keeps at least threshold for load factors above 1, then
    // ORs in 1; e.g. 20 / 0.75 = 26.67 truncates to 26 and becomes 27.
    return Math.max((int) (numBuckets / loadFactor), numBuckets) | 1;
  }

  /**
   * Maps a hash to a bucket index, handling negative hashes.
   */
  private int indexFor(final int hash) {
    // e.g. hash -20 with 17 slots: -20 % 17 = -3, which is corrected to 14.
    final int i = hash % table.length;
    return (i >= 0) ? i : (i + table.length);
  }

  private Object maskNull(final Object key) {
    return (key == null ? NULL_KEY : key);
  }

  @Override
  public int hashCode() {
    // XOR ignores insertion order, so maps holding the same keys share a hash code.
    return hashSum;
  }

  public int capacity() {
    // Reports threshold, the entry limit, not the table length.
    return threshold;
  }

  @Override
  public int keys(final Object[] oArr) {
    return keys(oArr, 0);
  }

  @Override
  public MMapIterator mapIterator() {
    return iterator();
  }

  /**
   * Modcount is just for checking if the map has been modified.
   */
  static int modCountOf(final HashMap map) {
    return map.modCount;
  }

  static void setModCount(final HashMap map, final int newModCount) {
    map.modCount = newModCount;
  }

  public HashMap(final int size) {
    this(size, 0.75F);
  }

  @Override
  public int size() {
    return this.count;
  }

  private HashMapNode firstEntry() {
    // Head of the lowest-index non-empty bucket; the count check skips the scan on an empty map.
    if (count == 0) {
      return null;
    }
    for (int i = 0; i < table.length; i++) {
      if (table[i] != null) {
        return table[i];
      }
    }
    return null;
  }

  @Override
  public Object put(final Object key, final Object obj2) {
    final Object nKey = maskNull(key);
    final int hash = nKey.hashCode();
    final int index = indexFor(hash);
    // An existing key only has its value replaced and the old value returned; count, hashSum and
    // modCount stay unchanged.
    for (HashMapNode n = table[index]; n != null; n = n.next) {
      if (hash == n.hash && (nKey == n.key || nKey.equals(n.key))) {
        final Object old = n.value;
        n.value = obj2;
        return old;
      }
    }
    // A new node is prepended to its chain, and its hash is XORed into hashSum.
    this.table[index] = new HashMapNode(nKey, hash, obj2, table[index]);
    this.hashSum ^= hash;
    modCount++;
    this.count++;
    // e.g. in a default map the 14th key gives count 14 > 13, and rehash raises threshold to 19.
    if (count > threshold) {
      rehash();
    }
    return null;
  }

  @Override
  public Object getFirstKey() {
    final HashMapNode h = firstEntry();
    if (h == null) {
      throw new NoSuchElementException();
    }
    return unmaskNull(h.key);
  }

  static HashMapNode firstEntryOf(final HashMap map) {
    return map.firstEntry();
  }

  @Override
  public Object remove(final Object key) {
    final Object nKey = maskNull(key);
    final int hash = nKey.hashCode();
    final int index = indexFor(hash);
    HashMapNode m = table[index];
    // prev starts equal to m, so identity tells a head match from a mid-chain one.
    HashMapNode prev = m;
    while (m != null) {
      if ((hash == m.hash) && (nKey == m.key || nKey.equals(m.key))) {
        if (prev == m) {//Head
          table[index] = m.next;
        } else {
          prev.next = m.next;
        }
        // XORing the same hash again takes it back out of hashSum.
        hashSum ^= m.hash;
        modCount++;
        count--;
        return m.value;
      }
      final HashMapNode n = m.next;
      prev = m;
      m = n;
    }

    return null;
  }

  @Override
  public MMapIterator iterator() {
    // An empty map hands out the shared EMPTY iterator rather than a new one.
    return isEmpty() ? MMapIterator.EMPTY : new HashMapIterator(this);
  }

  @Override
  public boolean isEmpty() {
    return (size() == 0);
  }

  public int values(final Object[] oArr) {
    return values(oArr, 0);
  }

  public MapCollection fixMap() {
    // Returns a compact equivalent: the shared empty map, a single-entry map for one pair, or else
    // this map itself.
    if (count == 0) {
      return MapCollection.EMPTY;
    }
    if (count == 1) {
      final HashMapNode h = firstEntry();
      return new SingleEntryMap(unmaskNull(h.key), h.value);
    }
    return this;
  }

  public Object[] values() {
    final Object[] rv = new Object[count];
    values(rv, 0);
    return rv;
  }

  public boolean containsAllKeys(final Collection col) {
    final IIterator it = col.iterator();
    while (it.hasNext()) {
      // True for an empty col; stops at the first missing key.
      if (!containsKey(it.next())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean containsKey(final Object key) {
    if (isEmpty()) {
      return false;
    }
    // Same masked lookup as get, but it tells a key mapped to null from an absent key.
    final Object nKey = maskNull(key);
    final int hash = nKey.hashCode();
    final int index = indexFor(hash);
    for (HashMapNode m = table[index]; m != null; m = m.next) {
      if (hash == m.hash) {
        if (nKey == m.key || nKey.equals(m.key)) {
          return true;
        }
      }
    }
    return false;
  }

  public void clear() {
    if (count == 0) {
      return;
    }
    // Buckets are emptied in place, keeping table length and threshold; hashSum goes back to its
    // starting constant, so equality and hash code match a fresh map.
    for (int i = 0; i < table.length; i++) {
      table[i] = null;
    }
    count = 0;
    hashSum = 0x00101010;
    modCount++;
  }

}
