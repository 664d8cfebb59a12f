/*
 * Keeps objects in an array-backed binary min-heap ordered by the supplied KeyComparator, where
 * the children of slot i sit at 2i+1 and 2i+2. offer grows the array if needed and moves the new
 * value up past larger parents. poll takes slot 0 and sifts the last element down from the root.
 */
package prirono.util;

import prirono.collections.util.KeyComparator;

public final class BinaryHeap {
	protected final KeyComparator comparator;
	protected Object[] heap;
	protected int size = 0;

	private void siftDown(int target, Object value) {
		for (int child = leftChild(target); child < size; child = leftChild(target)) {
			int right = rightChild(target);
			// On a tie the right child is taken; whichever child is chosen is the one that may
			// move up into target.
			if (right < size
					&& comparator.compare(heap[child], heap[right]) >= 0) {
				child = right;
			}
			if (comparator.compare(value, heap[child]) <= 0)
				break;
			heap[target] = heap[child];
			target = child;
		}
		heap[target] = value;
	}
	public BinaryHeap(KeyComparator c, int initialCapacity) {
		heap = new Object[initialCapacity <= 0 ? 1 : initialCapacity];
		comparator = c;
	}
	public Object poll() {
		if (size < 1) return null;
		Object result = heap[0];
		size -= 1;
		siftDown(0, heap[size]);
		// Clearing the vacated slot drops the heap's reference to the moved element.
		heap[size] = null;
		return result;
	}
	private void grow(int more) {
		int requiredSize = size + more;
		if (requiredSize > heap.length) {
			// Growth is at least half again plus one, so length 4 becomes 7.
			Object[] next = new Object[Math.max(requiredSize,
					heap.length * 3 / 2 + 1)];
			System.arraycopy(heap, 0, next, 0, heap.length);
			heap = next;
		}
	}
	public void offer(Object value) {
		grow(1);
		int index = size;
		size += 1;
		while (index > 0) {
			int parent = parent(index);
			if (comparator.compare(value, heap[parent]) >= 0)
				break;
			heap[index] = heap[parent];
			index = parent;
		}
		heap[index] = value;
	}
	protected final int leftChild(int index) {
		return index * 2 + 1;
	}
	protected final int parent(int index) {
		return (index - 1) / 2;
	}
	protected final int rightChild(int index) {
		return (index + 1) * 2;
	}
}
