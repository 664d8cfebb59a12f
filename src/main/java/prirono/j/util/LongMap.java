/*
 * Maps object keys, null included, to primitive long values by separate chaining. get and put hash
 * the key, pick a bucket by modulo and walk that bucket's Entry chain. put prepends new entries,
 * keeps size and an XOR of key hashes current, and calls resize once size reaches capacity times
 * loadFactor. Missing keys read as defaultValue, which put also returns for a new key. equals and
 * hashCode rely on the XOR sum, which depends only on the set of key hashes, not on insertion
 * order or values.
 */
package prirono.j.util;

import prirono.util.CharBuilder;

/**
 * Mapper frá Object til long tölur
 */
public final class LongMap {

    // stands in for null keys
    private static final Object NULL_KEY = new Object();

    volatile Entry[] buckets;
    volatile int size = 0;
    /**
     * Each new key XORs its hash in, so two maps built from the same keys in any order end with
     * the same sum.
     */
    volatile int hashSum = 1052688; // hashSum of an empty map

    /**
     * Threshold base for resizing: with the defaults 17 and 0.75, the 13th key triggers a resize,
     * since 13 >= 12.75 and 12 is not.
     */
    private int capacity;
    private final float loadFactor;
    private final long defaultValue;

    public LongMap(long defaultValue) {
        this(defaultValue, 17, 0.75f);
    }

    public LongMap(long defaultValue, int initialCapacity, float loadFactor) {
        this.capacity = Math.max(initialCapacity, 1);
        this.loadFactor = loadFactor;
        this.defaultValue = defaultValue;
        this.buckets = new Entry[initialCapacity];
    }

    /**
     * @return Fjöldi stakra lykla
     */
    public int size() {
        return size;
    }

    public Object[] keys() {
        final Object[] k = new Object[size()];
        copyKeysTo(k, 0);
        return k;
    }

    /**
     * Afrita alla lyklana úr töflunni yfir í fylki
     *
     * @param keys  Fylki sem lyklana á að afrita í
     * @param index staðsetning í fylkinu sem lyklarnir eiga að byrja að afritast í
     * @return fjöldi lykla í töflunni
     */
    public int copyKeysTo(final Object[] keys, final int index) {
        // Walks every bucket chain in table order, writing keys from index onward with NULL_KEY
        // turned back into null; the array needs room for size slots after index.
        int nextIndex = index;
        final int length = buckets.length;
        for (int i = 0; i < length; i++) {
            for (Entry entry = buckets[i]; entry != null; entry = entry.next, nextIndex++) {
                keys[nextIndex] = unmaskNull(entry.key);
            }
        }
        return size;
    }

    private int indexFor(final int hash) {
        // Java's % keeps the sign of hash, so a negative remainder is shifted up: hash -5 with 17
        // buckets gives -5, then 12.
        final int index = (hash % buckets.length);
        return index < 0 ? index + buckets.length : index;
    }

    private Object maskNull(final Object key) {
        return key == null ? NULL_KEY : key;
    }

    private Object unmaskNull(final Object key) {
        return key == NULL_KEY ? null : key;
    }

    public long get(final Object key) {
        final Object k = maskNull(key);
        final int hash = k.hashCode();
        int i = indexFor(hash);
        final Entry[] buckets = this.buckets;
        for (Entry e = buckets[i]; e != null; e = e.next) {
            if ((hash == e.hash) && ((k == e) || k.equals(e.key)))
                return e.value;
        }
        return defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LongMap))
            return false;

        if (this == o)
            return true;

        LongMap hashMap = (LongMap) o;

        // optimization tricks 
        if (hashSum != hashMap.hashSum || size != hashMap.size)
            return false;

        // Each entry of this map is looked up through the other map's own table; a differing value
        // or a missing key ends the comparison with false.
        Entry tb = null;
        int ind = 0;
        for (int ii = 0; ii < buckets.length; ii++) {
            for (tb = buckets[ii]; tb != null; ) {
                ind = hashMap.indexFor(tb.hash);
                Entry tm = hashMap.buckets[ind];
                for (; tm != null; tm = tm.next) {
                    if ((tb.hash == tm.hash) && (tb.key == tm.key || tb.key.equals(tm.key))) {
                        if (tb.value == tm.value)
                            break;
                        return false;
                    }
                }
                // key missing in the other map
                if (tm == null)
                    return false;
                tb = tb.next;

            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hashSum;
    }

    public void resize() {
        // Capacity becomes twice minus one, so 17 becomes 33; the new table is installed before
        // rehashing so that indexFor below uses the new length.
        this.capacity = Math.max(2, capacity * 2 - 1);
        final Entry[] newTable = new Entry[capacity];
        final Entry[] oldTable = buckets;
        buckets = newTable;
        for (int j = 0; j < oldTable.length; j++) {
            for (Entry e = oldTable[j]; e != null; ) {
                final Entry next = e.next;
                final int i = indexFor(e.hash);
                // Nodes are reused and relinked by head insertion, which reverses their order
                // within each new bucket.
                e.next = newTable[i];
                newTable[i] = e;
                e = next;
            }
        }
    }

    public long put(final Object key, final long value) {
        final Object k = maskNull(key);
        final int hash = k.hashCode();
        final int i = indexFor(hash);
        for (Entry e = buckets[i]; e != null; e = e.next) {
            if ((hash == e.hash) && ((k == e) || k.equals(e.key))) {
                final long oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
        // A new key is prepended to its chain and its hash folded into hashSum before size is
        // raised and the resize check runs.
        buckets[i] = new Entry(k, hash, value, buckets[i]);
        hashSum ^= hash;
        size++;
        if (size >= capacity * loadFactor) {
            resize();
        }
        // Returned for any new key, so a caller cannot tell a fresh insert from replacing a value
        // equal to defaultValue.
        return defaultValue;
    }

    @Override
    public String toString() {
        final CharBuilder sb = new CharBuilder(size * 4 * 2 + 8);
        final int len = buckets.length;
        if (size != 0) {
            sb.addChar('{');
            for (int i = 0; i < len; i++) {
                for (Entry e = buckets[i]; e != null; e = e.next) {
                    if (e.key == NULL_KEY)
                        sb.appendString("null");
                    else
                        sb.appendString(e.key.toString());
                    sb.addChar('=');
                    sb.appendLong(e.value);
                    sb.addChar(',');
                }
            }
            // Every entry appended a trailing comma; the last one is overwritten with the closing
            // brace, giving output such as {a=1,b=2}.
            sb.setCharAt(sb.length() - 1, '}');
            return sb.toString();
        }
        return "{}";
    }
}
