/*
 * Runnable that logs the requested media time through the manager's player, then calls beginPlay
 * on that player with byte 5 and the time.
 */
package prirono.session;

public class PlayOndemandTimeTask implements Runnable {
    private final long time;
    final StreamManager manager;

    PlayOndemandTimeTask(final StreamManager manager, final long time) {
        this.manager = manager;
        this.time = time;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("playOndemandMediaTimePosition(" + time + ") called", 15, StreamManager.logTagOf(manager));
        StreamManager.playerOf(manager).beginPlay((byte) 5, time);
    }
}
