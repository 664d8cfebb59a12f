/*
 * Runnable that logs the request through the manager's player, then calls beginPlay on it with
 * byte 1 and position 0.
 */
package prirono.session;

public class RequestPlayTask implements Runnable {
    final StreamManager manager;

    RequestPlayTask(final StreamManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("requestPlay() called", 15, StreamManager.logTagOf(manager));
        StreamManager.playerOf(manager).beginPlay((byte) 1, 0L);
    }
}
