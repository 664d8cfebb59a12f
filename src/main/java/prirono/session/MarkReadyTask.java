/*
 * Runnable that sets status byte 2 on the given player's controller when run.
 */
package prirono.session;

public class MarkReadyTask implements Runnable {
    final StreamPlayer player;

    MarkReadyTask(final StreamPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        StreamPlayer.getController(player).setStatus((byte) 2);
    }
}
