/*
 * Runnable that logs a message and then flushes Log2 when run.
 */
package prirono.session;

public class ShutdownLogTask implements Runnable {
    final ShutdownTask task;

    ShutdownLogTask(final ShutdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StreamSystem.log("Shutting down log.", 15, "oswrap");
        prirono.Log2.flush();
    }
}
