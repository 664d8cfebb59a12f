/*
 * Runs a SelectorManager's select loop on its own thread, named after the component with a
 * ":select" suffix. Each pass detaches queued tasks, polls the selector without blocking, hands
 * the tasks to the component, and when keys are ready schedules the owner on the component and
 * waits on owner.sweeper before polling again. The selector is reopened after a failed poll,
 * giving up after five in a row, or after 1000 empty polls in a row; each time, every channel of
 * the owner refreshes its key. On exit the finally block picks the channels to close, invokes the
 * current selector and schedules a SelectExitTask with the exit status.
 */
package prirono;

import java.io.IOException;

import prirono.collections.util.IIterator;

public final class SelectThread extends OctoThread {

    final SelectorManager owner;

    SelectThread(SelectorManager owner) {
        super(owner.component.name + ":select");
        this.owner = owner;
    }

    /**
     * Invokes and clears the old selector and the new-selector slot under owner.lock, opens a
     * fresh selector outside the lock, then installs it and refreshes each channel's key under the
     * lock again. Returns false if opening fails, leaving no selector installed. On success the
     * new selector is also given to a DeferredCloser scheduled on the owner's executor.
     */
    private boolean recreateSelector() {
        synchronized (owner.lock) {
            if (SelectorManager.getSelector(owner) != null) {
                SelectorManager.getSelector(owner).invoke();
                SelectorManager.setSelector(owner, (SelectionLoop) null);
            }
            SelectorManager.setNewSelector(owner, null);
        }
        SelectionLoop s;
        {
            try {
                s = owner.factory.openSelector();
            } catch (IOException e) {
                Log2.log(e, "Could not create new selector!", 5, "TcpSel");
                return false;
            }
        }
        s.onStart(owner.component);
        synchronized (owner.lock) {
            SelectorManager.setSelector(owner, s);
            for (IIterator it = owner.channels.iterator(); it.hasNext();) {
                ((ChannelBase) it.next()).refreshKey();
            }
        }

        owner.executor().scheduleMT(new DeferredCloser(this, s));
        return true;
    }

    @Override
    public void run() {
        Log2.log("Select thread started for factory " + owner.factory, 15, "TcpSel");
        // Default exit status if an exception escapes the loop; each planned exit overwrites it
        // before returning.
        Keyed status = StatusCodes.abortedStatus;
        ChannelBase[] allConnections;
        try {
            if (!recreateSelector()) {
                owner.stopped = true;
                status = SelectorManager.stoppedStatus();
                return;
            }
            outer: while (true) {
                // Both counters restart at zero on each entry to the outer loop, which happens
                // after every pass that found ready keys.
                int problemCount = 0, iterationCount = 0;
                while (true) {

                    if (!owner.isRunning()) {
                        status = Status.OK;
                        return;
                    }

                    RunnableSet p = null;
                    // The pending set is detached and cleared under owner.lock and the selector is
                    // woken; the set reaches the component after the poll whether the poll
                    // succeeds or fails.
                    synchronized (owner.lock) {
                        if (owner.pendingTasks != null) {
                            SelectorManager.getSelector(owner).wakeup();
                            p = owner.pendingTasks;
                            owner.pendingTasks = null;
                        }
                    }
                    try {
                        // selectNow does not block, so this loop keeps polling; the ready keys are
                        // stored on the owner for the work scheduled below.
                        owner.selectedKeys = SelectorManager.getSelector(owner).selectNow();
                    } catch (IOException e) {
                        // A failed poll after the owner has stopped running is treated as a normal
                        // exit with Status.OK.
                        if (!owner.isRunning()) {
                            status = Status.OK;
                        } else {
                            Log2.log(e, "Select failed for " + SelectorManager.getSelector(owner) + ": ", 138, "TcpSel");
                            if (p != null) {
                                owner.component.scheduleMT(p);
                            }
                            problemCount++;
                            // Example: five failed polls, with a successful recreation after each
                            // of the first four, end the thread with the stopped status; an empty
                            // poll in between resets the count.
                            if (problemCount >= 5) {
                                Log2.log(problemCount + " consecutive selector failures. Give up!", 10, "TcpSel");
                                owner.stopped = true;
                                status = SelectorManager.stoppedStatus();
                                return;
                            }
                            // After a successful recreation the same pass is retried; if
                            // recreation fails the thread stops with the stopped status.
                            if (recreateSelector()) {
                                continue;
                            }
                            owner.stopped = true;
                            status = SelectorManager.stoppedStatus();
                        }
                        return;
                    }
                    if (p != null) {
                        owner.component.scheduleMT(p);
                    }
                    // An empty poll counts toward the spin limit and resets problemCount, since
                    // the selector itself worked.
                    if (owner.selectedKeys.size() == 0) {
                        iterationCount++;
                        // After 1000 empty polls in a row the selector is replaced and both
                        // counters reset; if replacement fails the thread stops.
                        if (iterationCount >= 1000) {
                            Log2.log("Selector is probably spinning. Recreate it as workaround for jdk bug", 10, "TcpSel");
                            if (recreateSelector()) {
                                iterationCount = problemCount = 0;
                                continue;
                            }
                            owner.stopped = true;
                            status = SelectorManager.stoppedStatus();
                            return;
                        }
                        problemCount = 0;
                        continue;
                    }

                    // The owner is scheduled to handle the ready keys and this thread waits on
                    // owner.sweeper before starting a new outer pass; if the component refuses the
                    // task, the thread exits with Status.OK.
                    if (owner.component.scheduleMT(owner)) {
                        owner.sweeper.await2();
                        break;
                    } else {
                        status = Status.OK;
                        return;
                    }
                } // while(true)
            } // outer: while(true)
        } finally {
            // Channels are collected for closing only when the thread stops with the stopped
            // status; every other exit passes an empty array.
            if (status == SelectorManager.stoppedStatus()) {
                synchronized (owner.lock) {
                    allConnections = new ChannelBase[owner.channels.size()];
                    owner.channels.keys(allConnections);
                }
            } else {
                allConnections = new ChannelBase[0];
            }
            if (SelectorManager.getSelector(owner) != null) {
                SelectorManager.getSelector(owner).invoke();
            }
            // Closing the channels and updating the owner happen in SelectExitTask on the owner's
            // executor, not on this thread.
            owner.executor().scheduleMT(new SelectExitTask(this, allConnections, status));
            Log2.log(owner + ": select thread exits with status " + owner.getStatusName(), 15, "TcpSel");
        }
    }

    static SelectorManager getOwner(SelectThread selectThread) {
        return selectThread.owner;
    }

}
