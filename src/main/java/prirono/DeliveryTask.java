package prirono;

/**
 * Dispatches an entry and its record to the owning session.
 */
public class DeliveryTask implements Runnable
{
  final ControlledSession owner;
  private final Keyed entry;
  private final ConnectionSpec record;

  @Override
  public void run()
  {
    // All the work happens in the session's static dispatch, run with the stored entry and record.
    ControlledSession.dispatchTo(owner, entry, record);
  }

  DeliveryTask(ControlledSession owner, Keyed entry, ConnectionSpec record)
  {
    this.owner = owner;
    this.entry = entry;
    this.record = record;
  }
}
