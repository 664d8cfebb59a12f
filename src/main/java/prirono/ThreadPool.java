/*
 * Keeps started ReusableThread objects for reuse, with all state guarded by one monitor. obtain
 * hands out the idle thread at the head of the list or starts a new one, giveBack returns a thread
 * to the tail, and forget drops a terminated thread from both lists. allThreads holds every
 * started thread not yet forgotten. describeThreads walks it to print each thread's task name and
 * state, or to mark the thread as sleeping.
 */
package prirono;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.IIterator;
import prirono.util.CharBuilder;

/**
 * A simple class to handle reusing threads
 */
public final class ThreadPool {

    private final int priority;
    private final Monitor lock = Monitor.of("ThreadPool");

    private final DoublyLinkedList idleThreads = new DoublyLinkedList();
    private final DoublyLinkedList allThreads = new DoublyLinkedList();
    private boolean running = true;
    private int createdCount = 0;
    private int busyCount = 0;

    void giveBack(ReusableThread old) {
        synchronized (lock) {
            // While the pool is running, returned threads queue at the tail and obtain takes from
            // the head, so the longest-idle thread is reused first. Otherwise the returned thread
            // is released.
            if (running)
                idleThreads.addToTail(old);
            else
                old.release();
        }
    }

    /**
     * Obtains an idle ReusableThread, or starts a new one
     */
    ReusableThread obtain() {
        synchronized (lock) {
            // A new thread is started whenever the pool is not running or has no idle thread. Both
            // paths count the thread as busy.
            if (running && idleThreads.size() != 0) {
                busyCount++;
                return (ReusableThread) idleThreads.removeFirst();
            } else {
                ReusableThread ret = new ReusableThread(this);
                allThreads.add(ret);
                ret.start();
                createdCount++;
                busyCount++;
                return ret;
            }
        }
    }

    String describeThreads() {
        synchronized (lock) {
            CharBuilder buf = new CharBuilder();
            IIterator it = allThreads.listIterator();
            while (it.hasNext()) {
                ReusableThread cur = (ReusableThread) it.next();
                OctoThread task = cur.getTask();
                if (task == null)
                    buf
                        .appendText("Sleeping Thread (0x")
                        .appendText(Long.toHexString(cur.getStartTime()))
                        .appendText(")\n\n");
                else
                    buf
                        .appendText("Thread: ")
                        .appendText(task.getName())
                        .appendText(" (0x")
                        .appendText(Long.toHexString(cur.getStartTime()))
                        .appendText(")\n")
                        .appendText("Stacktrace:\n")
                        .appendText(task.getStateName())
                        .appendText("\n\n");
            }
            return buf.toString();
        }
    }

    int threadPriority() {
        return priority;
    }

    ThreadPool(int priority) {
        this.priority = priority;
    }

    void forget(ReusableThread terminatedThread) {
        synchronized (lock) {
            idleThreads.remove(terminatedThread);
            allThreads.remove(terminatedThread);
        }
    }

}
