/*
 * Runnable that logs the requested live time through the manager's player, then calls beginPlay on
 * that player with byte 3 and the time.
 */
package prirono.session;

public class PlayLiveTimeTask implements Runnable {
    private final long time;
    final StreamManager manager;

    PlayLiveTimeTask(final StreamManager manager, final long time) {
        this.manager = manager;
        this.time = time;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("playLiveTimePosition(" + time + ") called", 15, StreamManager.logTagOf(manager));
        StreamManager.playerOf(manager).beginPlay((byte) 3, time);
    }
}
