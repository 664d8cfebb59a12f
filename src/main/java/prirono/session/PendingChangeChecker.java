package prirono.session;

/**
 * Runnable that clears the pending changes and, if any was set,
 * applies them.
 *
 */
public class PendingChangeChecker implements Runnable {
  final PlaySession owner;
  PendingChangeChecker(PlaySession tmp) {
                                                                                           owner = tmp; }
  public void run() {
    // A non-short-circuit | so both holders are always cleared, even when the first one reports a
    // change.
    if (PlaySession.rateStatusOf(owner).clearPid() | PlaySession.streamStatusOf(owner).clearValue())           // |, not || !
      PlaySession.notifyBaseStreamOf(owner);
    if (PlaySession.sourceStatusOf(owner).clearValue() | PlaySession.mcastStatusOf(owner).clearValue())
      PlaySession.notifyStreamSourceOf(owner);
  }
}
