/*
 * Task that, when run, hands its wrapped runnable to the owning component's scheduleMT instead of
 * running it directly.
 */
package prirono;

public class DeferredRunnable implements Task {

    final SyncTsComponent owner;
    private final java.lang.Runnable task;

    @Override
    public void run() {
        owner.scheduleMT(task);
    }

    DeferredRunnable(SyncTsComponent sc, java.lang.Runnable r) {
        owner = sc;
        task = r;
    }
}
