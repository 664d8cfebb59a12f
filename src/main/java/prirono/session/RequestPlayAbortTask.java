/*
 * Runnable that logs the abort request through the manager's player, then calls playAbort on that
 * same player.
 */
package prirono.session;

public class RequestPlayAbortTask implements Runnable {
    final StreamManager manager;

    RequestPlayAbortTask(final StreamManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("requestPlayAbort called", 15, StreamManager.logTagOf(manager));
        StreamManager.playerOf(manager).playAbort();
    }
}
