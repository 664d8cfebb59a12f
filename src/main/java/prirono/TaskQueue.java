package prirono;

/**
 * Interface for submitting Runnables and asking whether the queue is idle.
 */
public interface TaskQueue extends EssentialChildIface {
  void submit(Runnable r);

  boolean isIdle();
}
