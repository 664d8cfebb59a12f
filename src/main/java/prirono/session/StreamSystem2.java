/*
 * Entry point that creates and starts a StreamSystem as its stream thread in the constructor. Most
 * calls then become tasks queued with scheduleMT on that thread's scheduler, so setters and
 * requests return before they run. Creating a session or pusher, setting the batch and the getters
 * run on the caller's thread instead.
 */
package prirono.session;

import prirono.AttemptBase;
import prirono.Channel2;
import prirono.OperationBatch;
import prirono.SyncTsComponent;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.PlatformInitializer;
import prirono.util.Base;
import prirono.util.OctoBuffer;

/**
 * Entry point of the stream system. It owns the stream thread and forwards
 * all calls to it as scheduled tasks.
 */
public final class StreamSystem2 extends AttemptBase
{
  public void runOnStreamThread(final Runnable r)
  {
    streamThread.scheduler.scheduleMT(new ShutdownTask(this,r));
  }

  public void addBatch(final OperationBatch s)
  {
    this.system = s;
    // The batch must also be a Channel2, or the cast throws ClassCastException. It is stored
    // before the cast, so a failing call still leaves it set.
    addChild((Channel2) s);
  }

  public StreamManager createSession(String url)
  {
    // Built directly on the caller's thread; the new manager's player runs on this system's stream
    // thread.
    return new StreamManager(url, this);
  }

  public void prepareSocket(final String addr, final int port, final long id, final String ticket)
  {
    streamThread.scheduler.scheduleMT(new PrepareSpecialTask(this, addr, port, id, ticket));
  }


  public OperationBatch getSystem()
  {
    return system;
  }

  // The component that the stream thread's connection pool runs its tasks on.
  public SyncTsComponent getConnectionPool()
  {
    return streamThread.getConnectionPool().scheduler;
  }



  private OperationBatch system;

  public StreamSystem2(final SyncTsComponent scheduler)
  {
    super(scheduler);
    streamThread = new StreamSystem(scheduler, 16);
    registerThread(streamThread);
    streamThread.start();
  }

  public void addPlayer(final String callback,final String playerName, final String codeFlow,final String stakeHolders, final boolean squelch, final boolean realtime)
  {
    streamThread.scheduler.scheduleMT(new PrepareTask(this, callback, playerName, codeFlow, stakeHolders, squelch, realtime));
  }

  public void setProgressListener(final ProgressListener listner)
  {
    streamThread.scheduler.scheduleMT(new SetProgressListenerTask(this, listner));
  }

  public void setSystemListener(final PrironoSystemListener systemListener)
  {
    streamThread.scheduler.scheduleMT(new SetSystemListenerTask(this, systemListener));
  }


  public void open(final PrironoLauncher launcher)
  {
    streamThread.scheduler.scheduleMT(new LaunchTask(this, launcher));
  }

  public void setProblemListener(final  ProblemListener listener)
  {
    streamThread.scheduler.scheduleMT(new SetProblemListenerTask(this, listener));
  }


  /**
   * Static and needs no instance: the platform initializer writes into a fresh buffer, which is
   * then encoded as a string.
   */
  public static String getVersion()
  {
    final OctoBuffer out = new OctoBuffer();
    PlatformInitializer.initialize(out);
    return Base.encodeSlice2(out);
  }

  public StreamPusher createPusher(final String codeFlow,final String registryId,final String cname)
  {
    return new StreamPusher(codeFlow,registryId,cname,this);
  }

  /**
   * Visible to classes in the package such as StreamManager, which places its player on this
   * thread.
   */
  protected final StreamSystem streamThread;
}
