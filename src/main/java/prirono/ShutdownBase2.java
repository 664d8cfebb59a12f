package prirono;

/**
 * ShutdownController built with a null Monitor.
 */
public abstract class ShutdownBase2 extends ShutdownController implements CombinedStartable {
  protected ShutdownBase2()
  {
    super(null);
  }
}
