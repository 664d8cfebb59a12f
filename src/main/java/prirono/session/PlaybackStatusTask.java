package prirono.session;

/**
 * Tells the play session's QoS statistic which updates the selected player reports.
 */
public class PlaybackStatusTask implements Runnable {
  final PlaySession owner;
  PlaybackStatusTask(PlaySession tmp) {
                                                                                           owner = tmp; }
  public void run() {
    // Assumes the play session still has a connection; a null connection throws here.
    PlayerInfo info = PlaySession.pullSessionOf(owner).playerController.getPlayer();

    PlaySession.pullHelperOf(owner).setReportedUpdates(info.reportBuffering, info.reportDropped);
  }
}
