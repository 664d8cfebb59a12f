/*
 * Runnable that logs the requested permil through the manager's player, then calls beginPlay with
 * byte 6 and the permil widened to long.
 */
package prirono.session;

public class PlayOndemandPermilTask implements Runnable {
    private final int permil;
    final StreamManager manager;

    PlayOndemandPermilTask(final StreamManager manager, final int permil) {
        this.manager = manager;
        this.permil = permil;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("playOndemandPermilPosition(" + permil + ") called", 15, StreamManager.logTagOf(manager));
        StreamManager.playerOf(manager).beginPlay((byte) 6, permil);
    }
}
