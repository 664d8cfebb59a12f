package prirono.session;

/**
 * Tells the play session's QoS statistic which updates the selected player reports.
 */
public class PlaybackStatusTask implements Runnable {
  final PlaySession owner;
  PlaybackStatusTask(PlaySession tmp) {
                                                                                           owner = tmp; }
  public void run() {
    // Runs once the play state is resolved, so a player has been selected.
    PlayerInfo info = PlaySession.pullSessionOf(owner).playerController.getPlayer();

    PlaySession.pullHelperOf(owner).setReportedUpdates(info.reportBuffering, info.reportDropped);
  }
}
