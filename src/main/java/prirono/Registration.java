package prirono;

public final class Registration
  implements Runnable
{
  Action outputHandle;
  Refreshable inputHandle;
  final Operation owner;
  final EssentialChildIface handler;

  void detach()
  {
    // Listeners are removed only while the handler still runs; run() is then scheduled to drop
    // this entry.
    if (this.handler.isRunning())
    {
      if (this.outputHandle != null) {
        ((DataChannel)this.handler).removeListener(this.outputHandle);
      }
      if (this.inputHandle != null) {
        ((Channel3)this.handler).removeListener(this.inputHandle);
      }
      this.handler.scheduleRun(this);
    }
  }

  @Override
  public void run()
  {
    // The registration map may be gone by the time this runs.
    if (Operation.getRegistrations(this.owner) != null) {
      Operation.getRegistrations(this.owner).remove(this.handler);
    }
  }

  Registration(Operation key, EssentialChildIface handler)
  {
    this.owner = key;
    this.handler = handler;
    
    // The constructor registers itself in the owner's map and queues itself on the handler.
    Operation.getRegistrations(key).put(handler, this);
    handler.offerTask(this);
  }
}
