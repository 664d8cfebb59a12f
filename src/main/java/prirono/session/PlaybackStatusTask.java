package prirono.session;

/**
 * Pushes the current playback outpoint and staleness into the session's status tracker.
 */
public class PlaybackStatusTask implements Runnable {
  final PlaySession owner;
  PlaybackStatusTask(PlaySession tmp) {
                                                                                           owner = tmp; }
  public void run() {
    // Assumes the play session still has a connection; a null connection throws here.
    PlaybackInfo info = PlaySession.getConnection(owner).protocol.getPlaybackInfo();

    PlaySession.getStatusTracker(owner).update(info.outpoint, info.stale);
  }
}
