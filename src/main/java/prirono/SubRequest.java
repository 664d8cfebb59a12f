/*
 * Scheduled task built on one SyncTsComponent that records another as owner.
 */
package prirono;

public class SubRequest extends ScheduledTask
{
  final SyncTsComponent owner;

  SubRequest(SyncTsComponent o, SyncTsComponent i)
  {
    super(i);

    owner = o;
  }
}
