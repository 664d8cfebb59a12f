package prirono;

import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;

/**
 * Collects runnables and runs them when this set is run. The set can be run
 * only once; runnables added after that are run at once.
 */
public final class RunnableSet implements Runnable {
	private HashArraySet tasks = new HashArraySet(4);

	@Override
	public void run() {
		if (tasks != null) {
			if (tasks.isEmpty()) {
				// tasks becomes null before any task runs, so a task that adds to this set runs at
				// once instead of being lost, and a second run does nothing.
				tasks = null;
			} else if (tasks.size() == 1) {
				Runnable r2 = (Runnable) tasks.getFirstKey();
				tasks = null;
				r2.run();
			} else {
				IIterator ti = tasks.locationIterator();
				tasks = null;
				while (ti.hasNext()) {
					((Runnable) ti.next()).run();
				}
			}
		}
	}

	public boolean add(Runnable r) {
		boolean result = false;
		if (r == null) {
			Assert.throwIfFalse(false, "Cannot add an null as runnable");
		}
		if (tasks == null) {
			// Once the set has been run, added runnables run right away and add returns false.
			r.run();
		} else {
			result = tasks.add(r);
		}
		return result;
	}

	public boolean addOnce(Runnable r) {
		boolean result = false;
		if (r == null) {
			Assert.throwIfFalse(false, "Cannot add an null pointer as runnable");
		}
		// If we have been run - then execute r now.
		if (tasks == null) {
			r.run();
		} else {
			// Unlike add, the runnable goes at the tail, keeping insertion order.
			result = tasks.addAtTail(r);
		}
		return result;
	}

	/** Returns true once the set has been run. */
	public boolean isEmpty() {
		return tasks == null;
	}

	public boolean remove(Runnable r) {
		boolean result = false;
		if (r == null) {
			Assert.check(false, "Asked to unregister a null pointer?");
		}
		return tasks != null ? tasks.remove(r) : result;
	}
}
