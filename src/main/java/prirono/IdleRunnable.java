package prirono;

/**
 * Runnable that does nothing when run; it only holds its owner.
 */
public class IdleRunnable implements Runnable
{
  final SdkApplication owner;

  /**
   * Holds the owner only; run never uses it.
   */
  IdleRunnable(SdkApplication owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
  }
}
