/*
 * Wraps an action so that it runs only when the owner's pull session exists and reports itself
 * open at the moment of running.
 */
package prirono.session;

public class ConditionalRunnable implements Runnable {
  final PlaySession owner;
  ConditionalRunnable(PlaySession tmp, Runnable action) {
                                owner = tmp; this.action = action; }
  public void run() {
    if (PlaySession.pullSessionOf(owner) == null)
      return;
    if (PlaySession.pullSessionOf(owner).isOpen())
      action.run();
  }
  private final Runnable action;
}
