package prirono;

/**
 * An action that may throw any Throwable.
 */
public abstract interface ThrowingAction
{
  public abstract void run()
    throws Throwable;
}
