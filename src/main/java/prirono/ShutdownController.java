/*
 * Manages a one-time shutdown under a Monitor lock. doShutdown sets the final status, runs the
 * release tasks once, then runs the queued shutdown tasks once nothing is active. activeCount
 * counts ids still registered through registerId, plus any doShutdown in progress. Each registered
 * id must be released by allowShutdown before the queued tasks run. deferUntilDone queues a task
 * until then, or runs it at once after the queue has been drained. Both task sets become null once
 * drained, so each is drained at most once.
 */
package prirono;

import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.collections.util.HashSet;

public abstract class ShutdownController extends ShutdownBase implements ManagedResource, Tag {
  protected final Monitor lock;
  private HashArraySet shutdownTasks = new HashArraySet(7);
  private HashArraySet releaseTasks = new HashArraySet(7);
  private int activeCount = 0;
  private final HashSet idSet = new HashSet();

  public ShutdownController(Monitor mutex) {
    lock = mutex;
  }

  protected final boolean doShutdown(int status, Object result) {
    if (!StatusCodes2.isShutdownCode(status)) {
      Log2.log("Not a shutdown status " + StatusCodes2.describe(status), 5, "MTShutdn");
      // A code that is not a shutdown code is logged and replaced by 40025.
      status = 40025;
    }
    synchronized (lock) {
      // Only the first shutdown goes on; later calls return false.
      if (isFailed())
        return false;
      Object result2 = computeResult(status, result);
      // If the state turned failed during computeResult and the release tasks have already run,
      // there is nothing left to do.
      if (isFailed()) {
        if (releaseTasks == null)
          return true;
      } else {
        // computeResult may change the result, but it must not change whether the result is
        // Status.OK.
        boolean isError2 = (result2 == Status.OK);
        boolean isError = (result == Status.OK);
        if (isError2 != isError)
          Assert.check(false, "prirono.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
        setStatus(status, result2);
      }
      shutdownObject();
      // Raised so that runPendingTasks, if called while the release tasks run, cannot run the
      // shutdown tasks early.
      activeCount++;
    }
    // The release tasks run outside the lock so that they can take it themselves.
    releaseDeferred(shutdown);
    synchronized (lock) {
      activeCount--;
    }
    onShutdownDone();
    // Example: with two ids still registered, activeCount is 2 here, so the tasks wait until both
    // allowShutdown calls.
    runPendingTasks();
    return true;
  }

  protected Object computeResult(int status, Object result) {
    return result;
  }

  /**
   * Queues the task until shutdown completes; runs it at once if that already happened.
   *
   * @return true if the task was queued
   */
  public final boolean deferUntilDone(Task command) {
    synchronized (lock) {
      // A null set means the tasks have already run, so the command runs at once on the caller's
      // thread, outside the lock, and false is returned.
      if (shutdownTasks != null) {
        shutdownTasks.add(command);
        return true;
      }
    }
    command.run();
    return false;
  }

  @Override
  public final String getMessage() {
    synchronized (lock) {
      return super.getMessage();
    }
  }

  protected final boolean registerId(Object id) {
    synchronized (lock) {
      if (!isFailed()) {
        activeCount++;
        // Registering the same id twice fails the assertion.
        if (!idSet.add(id))
          Assert.check(false, "id exists: " + id);
      } else
        return false;
      return true;
    }
  }

  protected final void allowShutdown(Object id) {
    synchronized (lock) {
      if (!idSet.remove(id))
        Assert.check(false, "id did not exists when allowing: " + id);
      // Guards against activeCount going below zero.
      if (activeCount <= 0) {
        Log2.log("Cannot allow shutdown", 5, "MTShutdn");
        return;
      }
      activeCount--;
    }
    // Releasing the last active id after shutdown drains the queued tasks here.
    runPendingTasks();
  }

  protected final int exchangeRunningStatus(int status) {
    // The code is read first without the lock so that a rejected status can return at once.
    int old = code;
    if (!StatusCodes2.isUserRunningCode(status)) {
      Log2.log("Not a running status " + StatusCodes2.describe(status), 5, "MTShutdn");
      return old;
    }
    synchronized (lock) {
      old = code;
      // do not allow a restart after shutdown.
      if (!isClosed()) {
        code = status;
      }
    }
    return old;
  }

  protected final void onShutdownDone() {
  }

  /**
   * Runs the tasks waiting for shutdown to begin, once.
   */
  protected final void releaseDeferred(StopReason throwable) {
    HashArraySet tasks;
    synchronized (lock) {
      if (releaseTasks == null)
        return;
      tasks = releaseTasks;
      // Set to null under the lock so that only one caller gets the tasks.
      releaseTasks = null;
      shutdown = throwable;
    }
    for (IIterator iterator = tasks.locationIterator(); iterator.hasNext();) {
      Task task = (Task) iterator.next();
      task.run();
    }
  }

  private void runPendingTasks() {
    HashArraySet tasks;
    synchronized (lock) {
      // The tasks run only after failure and once no id or doShutdown is still active.
      if (!isFailed() || activeCount > 0)
        return;
      if (shutdownTasks == null)
        return;
      tasks = shutdownTasks;
      shutdownTasks = null;
    }
    for (IIterator iterator = tasks.locationIterator(); iterator.hasNext();) {
      Runnable task = (Runnable) iterator.next();
      task.run();
    }
  }

  @Override
  public final Object getPayload() {
    synchronized (lock) {
      return super.getPayload();
    }
  }
}
