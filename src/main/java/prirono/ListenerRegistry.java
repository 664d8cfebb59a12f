package prirono;

import prirono.collections.util.BidirectionalIterator;

/**
 * Registry whose close notifies every listener once; later calls do nothing.
 */
public final class ListenerRegistry {

    private boolean closed = false;
    private final Monitor lock = Monitor.of(this);

    /**
     * Closes this registry and thereby notifies all listeners that this object
     * is going away.
     *
     * @return true if the call did indicate pending destruction to the
     * listeners, false if it had previously been performed.
     */
    public boolean close() {
        // Only the flag flip is guarded, so exactly one caller proceeds to notify; the listeners
        // are invoked outside the lock.
        synchronized (lock) {
            if (closed) {
                return false;
            }
            closed = true;
        }
        for (BidirectionalIterator i = listeners.listIterator();
                i.hasNext();) {
            ((Callback) i.next()).invoke();
        }
        // Dropping the list after close means any later use of it would fail.
        listeners = null;
        return true;
    }
    private prirono.collections.util.RingList listeners = new prirono.collections.util.RingList();

}
