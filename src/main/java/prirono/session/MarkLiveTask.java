/*
 * Runnable that sets status byte 3 on the given player's controller when run.
 */
package prirono.session;

public class MarkLiveTask implements Runnable {
    final StreamPlayer player;

    MarkLiveTask(final StreamPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        StreamPlayer.getController(player).setStatus((byte) 3);
    }
}
