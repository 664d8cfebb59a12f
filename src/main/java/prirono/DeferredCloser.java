/*
 * Releases a selection loop from the owner's SelectorManager while it is still the active loop,
 * then wakes it.
 */
package prirono;

public class DeferredCloser implements Runnable
{
  final SelectThread owner;
  private final SelectionLoop sl;

  @Override
  public void run()
  {
    synchronized(SelectThread.getOwner(owner).lock)
    {
      // only act while sl is still the manager's current loop
      if (SelectorManager.getActiveLoop(SelectThread.getOwner(owner)) != sl)
        return;

      SelectorManager.releaseLoop(SelectThread.getOwner(owner), sl);
    }
    // Reached only after a release, and it runs outside the lock.
    sl.wakeup();
  }

  DeferredCloser(SelectThread owner, SelectionLoop sl)
  {
    this.owner = owner;
    this.sl = sl;
  }
}
