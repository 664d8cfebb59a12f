/*
 * Task that delivers its group's shutdown object to one listener; equality and hashing use the
 * listener's identity, so two stoppers for one listener compare equal whatever their group.
 */
package prirono;

public final class ChildStopper implements Task
{
  final ShutdownBase group;
  final EventListener target;

  ChildStopper(ShutdownBase trap, EventListener c)
  {
    group = trap;
    Assert.requireNonNull(c);
    target = c;
  }

  @Override
  public int hashCode()
  {
    return System.identityHashCode(target);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof ChildStopper && ((ChildStopper)o).target == target;
  }

  @Override
  public void run()
  {
    target.onMessage(group.shutdownObject());
  }

  @Override
  public String toString()
  {
    return "ChildStopperEq of "+target;
  }
}
