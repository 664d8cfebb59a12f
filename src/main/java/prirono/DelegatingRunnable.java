/*
 * Runnable that, when run, passes its wrapped task to the owner's assertWorkingThread instead of
 * running it itself.
 */
package prirono;

public class DelegatingRunnable implements java.lang.Runnable {

    final SyncTsComponent owner;
    private final java.lang.Runnable task;

    @Override
    public void run() {
        owner.assertWorkingThread(task);
    }

    DelegatingRunnable(SyncTsComponent owner, java.lang.Runnable task) {
        this.owner = owner;
        this.task = task;
    }
}
