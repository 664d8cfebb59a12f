/*
 * Holds elements in a fixed number of RingList buckets chosen at construction. addAtLevel appends
 * to one bucket, and getFirstKey and removeFirst serve the lowest-numbered non-empty bucket, so
 * lower levels come out first. A separate size counter tracks the total and guards those lookups.
 * Key copies list bucket 0 first, and iteration throws.
 */
package prirono.util;

import prirono.Assert;
import prirono.UncheckedFailure;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;

public final class LevelArray implements Collection {
	private final RingList[] levels;
	/**
	 * Counts elements in all levels; only addAtLevel and removeFirst change it, and when it
	 * disagrees with the buckets the Assert calls below are reached.
	 */
	private int size;
	@Override
	public Object[] keys() {
		Object[] result = new Object[size];
		copyKeysInto(result, 0);
		return result;
	}
	public int copyKeysInto(Object[] target, int offset) {
		for (int i = 0; i < levels.length; i++) {
			offset += levels[i].copyTo(target, offset);
		}
		// Returns the total size, not offset plus the copied count; target needs room for size
		// elements from offset.
		return size;
	}
	public LevelArray(int levels) {
		// A negative count gives no levels, so every addAtLevel call is then out of range.
		this.levels = new RingList[Math.max(0, levels)];
		for (int i = 0; i < this.levels.length; i++) {
			this.levels[i] = new RingList(0);
		}
	}
	@Override
	public Object getFirstKey() {
		if (isEmpty()) return null;
		for (int level = 0; level < levels.length; level++) {
			RingList current = levels[level];
			if (!current.isEmpty()) {
				return current.getFirstKey();
			}
		}
		Assert
				.throwIfFalse(false, "Concurrent error in LevelArray? " + size);
		return null;
	}
	public Object removeFirst() {
		if (isEmpty()) return null;
		size -= 1;
		for (int level = 0; level < levels.length; level++) {
			RingList current = levels[level];
			if (!current.isEmpty()) {
				return current.removeFirst();
			}
		}
		Assert
				.throwIfFalse(false, "Concurrent error in LevelArray? " + size);
		return null;
	}
	@Override
	public boolean containsKey(Object key) {
		boolean result = false;
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].containsKey(key)) {
				result = true;
				break;
			}
		}
		return result;
	}
	public void addAtLevel(int level, Object value) {
		if ((level < 0) || (level >= levels.length)) {
			Assert.throwIfFalse(false, "Got wrong level " + level);
		}
		levels[level].add(value);
		size += 1;
	}
	@Override
	public IIterator iterator() {
		throw new UncheckedFailure();
	}
	@Override
	public int keys(Object[] target) {
		return copyKeysInto(target, 0);
	}
	@Override
	public int size() {
		return size;
	}
	@Override
	public boolean isEmpty() {
		return size == 0;
	}
}
