/*
 * Runnable run when a play session closes. It builds the Problem from that session, and only if
 * the session is still the player's current one does it call changeStatus with 4 and 2 and report
 * the problem; otherwise it just logs, holding the problem back from the user.
 */
package prirono.session;

public class PlaySessionClosedTask implements Runnable {
    private final PlaySession playSession;
    final StreamPlayer player;

    PlaySessionClosedTask(final StreamPlayer player, final PlaySession playSession) {
        this.player = player;
        this.playSession = playSession;
    }

    @Override
    public void run() {
        final prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromHolder(playSession);
        if (playSession == StreamPlayer.getPlaySession(player)) {
            player.log("Play session closed down (without pull session closed). Problem was " + problem, 15, player.logTag);
            StreamPlayer.getController(player).changeStatus((byte) 4, (byte) 2);
            player.reportProblem(problem);
        } else {
            player.log("Non-active play session closed down (we hold back problem from user). Problem was " + problem, 15, player.logTag);
        }
    }
}
