package prirono;

/**
 * Base class for time sources that run tasks directly in the calling thread.
 */
public abstract class AbstractTimeSource implements Startable2, TimeSource
{
  public final static SocketFactoryProvider NOOP_SINK = new DelegatingHandlerFactory();

  //---------------------------------------------------------------

  /**
  * Runs the task directly in the calling thread.
  * @param target the task to run
  */
  public final void runTask(Task target)
  {
    // The task runs right away in the calling thread, and anything it throws reaches the caller.
    target.run();
  }

  //---------------------------------------------------------------

  @Override
  public abstract long getTime();

  //---------------------------------------------------------------

  @Override
  public final long getCurrentTime()
  {
    // Both time methods always report the same value from getTime.
    return getTime();
  }

  //---------------------------------------------------------------

  /**
  * {@inheritDoc}
  * @return always true
  */
  @Override
  public final boolean isEnabled()
  {
    return true;
  }

  //---------------------------------------------------------------

  public final void describe(prirono.util.AbstractAppender appendable)
  {
    // Appends a fixed note in place of any log details.
    appendable.appendText("\n" + this + " does not keep logging information");
  }
}
