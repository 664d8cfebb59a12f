/*
 * Chain node for LongMap buckets: the key, its hash stored at insert, a long value updated in
 * place, and the next node.
 */
package prirono.j.util;

public final class Entry {

    final Object key;
    final int hash;
    volatile long value;
    volatile Entry next;

    Entry(final Object key, final int hash, final long value, final Entry next) {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }

}
