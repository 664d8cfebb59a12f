/*
 * Runnable that logs the requested latency through the manager's player, then calls beginPlay on
 * that player with byte 2 and the latency.
 */
package prirono.session;

public class PlayLatencyTask implements Runnable {
    private final long latency;
    final StreamManager manager;

    PlayLatencyTask(final StreamManager manager, final long latency) {
        this.manager = manager;
        this.latency = latency;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("playLatency(" + latency + ") called", 15, StreamManager.logTagOf(manager));
        StreamManager.playerOf(manager).beginPlay((byte) 2, latency);
    }
}
