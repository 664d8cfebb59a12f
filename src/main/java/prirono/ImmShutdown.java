package prirono;

public class ImmShutdown
    extends ComponentBound
    implements EssentialChildIface
{
  private final RunnableSet executor = new RunnableSet();

  protected final void attach(Channel2 channel)
  {
    wrapAndBind(channel);
    channel.scheduleRun(new EssentialChild( this, channel, "\uEECC", null));
  }

  protected void reset()
  {
  }

  protected boolean submitTask(Runnable r)
  {
    return executor.add(r);
  }

  protected boolean attachHandler(EssentialChildIface r)
  {
    return ensureReady((Channel2) r);
  }

  protected final void attachAndStart(Channel2 ch)
  {
    EssentialChild ec = new EssentialChild(this, ch, null, null);
    ch.scheduleRun(ec);
    queueTask(ec);
  }

  protected int swapStatus(int status)
  {
    int i;
    // Only running codes, 10000 to 39999, are accepted; any other code leaves the status unchanged
    // and is logged.
    if (!StatusCodes2.isUserRunningCode(status))
    {
      Log2.log("Not a running status " + StatusCodes2.describe(status), 5, "ImmShutdwn");
      i = this.code;
    }
    else if (isRunning())
    {
      i = this.code;
      this.code = status;
    }
    else
    {
      i = this.code;
    }
    return i;
  }

  private void register(Channel2 ch, boolean first, String stat)
  {
    EssentialChild ec = new EssentialChild(this, ch, stat, null);
    // The task is submitted to the own executor only when the channel accepted it and first is
    // set.
    if ((ch.offerTask(ec)) && (first))
    {
      submitTask(ec);
    }
  }

  public ImmShutdown(SyncTsComponent ctx)
  {
    super(ctx);
    this.executor.add(new InvokeTask(this));
  }

  protected void initHandler(EssentialChildIface r)
  {
    bind(r, "\uEECC");
  }

  @Override
  protected final boolean doShutdown(int status, Object reason)
  {
    boolean doIt = true;
    if (!StatusCodes2.isShutdownCode(status))
    {
      Log2.log("Not a shutdown status code: " + StatusCodes2.describe(status) + ".", 5, "ImmShutdwn");
      // A status that is not a shutdown code is replaced by the internal-error code, so a shutdown
      // always records a shutdown status.
      status = 40025;
    }
    // Shutdown happens once: if a shutdown status is already recorded, nothing runs and false is
    // returned.
    if (StatusCodes2.isShutdownCode(this.code))
    {
      doIt = false;
    }
    else
    {
      Object newReason = shutdownValue(status, reason);
      // The status is checked again after shutdownValue, because an override of it may have
      // started a shutdown meanwhile.
      if (StatusCodes2.isShutdownCode(this.code))
      {
        if (this.executor.isEmpty()) {
          return doIt;
        }
      }
      else
      {
        // The mapped reason must be OK exactly when the given reason is OK.
        if ((newReason == Status.OK) != (reason == Status.OK))
        {
          Assert.check(false, "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:296)");
        }
        setStatus(status, newReason);
      }
      // The subclass is reset before the queued tasks run, and onShutdownComplete runs after them.
      reset();
      this.executor.run();
      
      onShutdownComplete();
    }
    return doIt;
  }

  protected void startWith(Channel2 ch)
  {
    register(ch, true, "\uEECC");
  }

  protected boolean ensureReady(Channel2 ch)
  {
    boolean active;
    // A channel that is already shut down counts as ready and gets no stopper.
    if (ch.isClosed())
    {
      active = true;
    }
    else
    {
      ChildStopper stopper = new ChildStopper(this, ch);
      ch.offerTask(new UnregisterChild( this, stopper, null));
      active = submitTask(stopper);
    }
    return active;
  }

  protected final void bind(Channel2 ch, String stat)
  {
    ensureReady(ch);
    register(ch, false, stat);
  }

  protected void onShutdownComplete() {}

  protected Object shutdownValue(int status, Object reason)
  {
    return reason;
  }

  @Override
  public final boolean offerTask(Runnable r)
  {
    // addOnce adds the task only if it is not queued yet.
    return this.executor.addOnce(r);
  }

  protected boolean wrapAndBind(Channel2 ch)
  {
    ChildStopper ec;
    ch.scheduleRun(new UnregisterChild(this, ec = new ChildStopper(this, ch), null));
    return queueTask(ec);
  }

  protected void onStop() {}

  @Override
  public final boolean isClosed2()
  {
    return isClosed();
  }

  /**
   * This removes the task from the queue rather than adding it.
   */
  protected final boolean queueTask(Runnable r)
  {
    return this.executor.remove(r);
  }

  @Override
  public final boolean scheduleRun(Runnable r)
  {
    return this.executor.remove(r);
  }
}
