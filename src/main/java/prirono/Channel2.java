package prirono;

/**
 * A socket endpoint with a lifecycle and task queues.
 */
public abstract interface Channel2
  extends SocketEndpoint, RequestHolder
{
  public abstract boolean offerTask(Runnable task);

  public abstract boolean isClosed2();
  
  public abstract boolean scheduleRun(Runnable r);
}
