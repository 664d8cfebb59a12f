/*
 * Runnable that queues a task on an ImmShutdown parent. Two instances are equal when they share
 * the same parent object and their tasks are equal. The hash is mixed once from both at
 * construction.
 */
package prirono;

public final class UnregisterChild implements Runnable {

    final ImmShutdown parent;

    private final Runnable task;

    private final int hash;

    private boolean isParent(ImmShutdown target) {
        return parent == target;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof UnregisterChild) {
            UnregisterChild other = (UnregisterChild) o;
            // The parent is compared by identity and the task with equals.
            if (other.isParent(parent)
                    && other.task.equals(task)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "UnregisterRunnableChild for " + parent;
    }

    private UnregisterChild(ImmShutdown target, Runnable task) {
        parent = target;
        this.task = task;
        hash = prirono.util.HashMix.hash(target, task);
    }

    @Override
    public void run() {
        // Running doesn't run the task itself; it only hands it to the parent's queue.
        parent.queueTask(task);
    }

    // lets other classes of the package reach the private constructor
    UnregisterChild(ImmShutdown target, Runnable task, UnregisterChild unused) {
        this(target, task);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
