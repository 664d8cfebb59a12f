package prirono;

public final class DeferredCheck implements Runnable
{
  final PrefixDispatcher owner;

  @Override
  public void run()
  {
    // The check is skipped once the dispatcher has stopped; with no prefix left it is closed and
    // ends with code 40120.
    if (!owner.isRunning())
      return;

    if (PrefixDispatcher.drainPrefixesOf(owner, true) != null)
      PrefixDispatcher.shutdownWithCodeOf(owner, 40120);
  }


  public DeferredCheck(PrefixDispatcher restartAsynchronousChecks)
  {
    owner = restartAsynchronousChecks;
  }
}
