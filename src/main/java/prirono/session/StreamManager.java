/*
 * Public handle for one stream player. Most calls are wrapped in a task and queued with scheduleMT
 * on the player's component, so the player's listeners, parameters and playback requests change on
 * that component's thread, not the caller's, and these setters return before the change is made.
 * The two thumbnail getters instead read the play state at once and fall back to scheduling a
 * task. The ID3 handlers log on the caller's thread and parse later. The static accessors give
 * other classes in the package access to the private player, log tag and name.
 */
package prirono.session;

import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamPlayerEvents;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

public final class StreamManager extends StreamSuperClass
{

  /**
   * The player that all calls are forwarded to; getSession also returns it, so StreamSuperClass
   * code acts on the same session.
   */
  private final StreamPlayer stream;

  public void setStreamInfoListener(final StreamInfoListener _listener)
  {
    stream.component.scheduleMT(new SetStreamInfoListenerTask(this, _listener));
  }

  public void setMultiStreamInfoListener(final MultiStreamInfoListener milistener)
  {
    stream.component.scheduleMT(new SetMultiStreamInfoListenerTask(this,milistener));
  }

  public void setStreamSignalListener(final StreamSignalListener _listener)
  {
    stream.component.scheduleMT(new SignalListenerTask(this, _listener));
  }

  public void setPlayLatency(final long latency)
  {
    stream.component.scheduleMT(new PlayLatencyTask(this, latency));

  }

  public void setFlag(final boolean flag)
  {
    // getSession() returns the same player, so this queues on the same component as the other
    // setters.
    getSession().component.scheduleMT(new InitializeTask(this, flag));
  }

  public void setAuthorization(final String user,final String pass)
  {
    stream.component.scheduleMT(new SetAuthorizationTask(this, user, pass));
  }

  public String getUrl()
  {
    return stream.streamId;
  }

  /**
   * Returns null if no play state exists yet, after queuing a thumbnail task that is not given the
   * seconds value, so a caller must ask again to get a URL. Otherwise the play state maps the
   * seconds to a thumbnail URL.
   */
  public String getTimeAt(final long seconds)
  {
    final PlayState stream1 = stream.getPlayState();
    if (stream1 == null)
    {
      stream.component.scheduleMT(new OctotimeThumbnailTask(this));
      return null;
    }
    return stream1.thumbnailUrlAt(seconds);
  }

  public void handleRawId3Tag(final byte[] tag)
  {
    StreamSystem.log("Got raw ID3 tag", 15,playerId);
    // The task keeps a reference to the caller's array, so changes made to it before the task runs
    // are seen when it is parsed.
    stream.component.scheduleMT(new Runnable()
    {
      public void run()
      {
        stream.log("Parsing raw ID3 tag",15, playerId);
        stream.handleId3Tag(tag);

      }
    });
  }

  /**
   * Only delegates to StreamSuperClass.
   */
  @Override
  public byte getStatus()
  {
    return super.getStatus();
  }

  /**
   * Frames with a null id or null data are dropped after being logged; the others are queued for
   * the player.
   */
  public void handleId3TextFrame(final String frameId, final byte[] data, final byte encoding, final boolean flag)
  {
    StreamSystem.log("Got ID3 TextFrame:" + frameId, 15, playerId);
    if (frameId != null && data != null)
    {
      stream.component.scheduleMT(new AddId3FrameTask(this, frameId, data, encoding, flag));
    }
  }

  public void setPermil(final int permillage)
  {
    stream.component.scheduleMT(new PlayOndemandPermilTask(this, permillage));
  }

  public void setUMetaDataListener(final UMetaDataListener listener)
  {
    stream.component.scheduleMT(new SetUMetaDataListenerTask(this,listener));
  }

  public void setAttribute(final String attribute, final String value)
  {
    stream.component.scheduleMT(new Runnable()
    {
      public void run()
      {
        stream.log("Setting play attribute " + attribute + " to " + value, 15, playerId);
        stream.putPlayParam(attribute, value);
      }
    });
  }

  /**
   * Like getTimeAt, but the play state maps a latency offset. It returns null and queues a
   * thumbnail task when no play state exists.
   */
  public String getTagAt(final int latency)
  {
    final PlayState stream1 = stream.getPlayState();
    if (stream1 == null)
    {
      stream.component.scheduleMT(new LatencyThumbnailTask(this));
      return null;
    }
    return stream1.thumbnailUrlForOffset(latency);
  }

  public void abortPlay()
  {
    stream.component.scheduleMT(new RequestPlayAbortTask(this));
  }

  public void requestPlay()
  {
    stream.component.scheduleMT(new RequestPlayTask(this));
  }

  /**
   * Unlike setAttribute, which calls putPlayParam itself, this goes through SetAttributeTask.
   */
  public void setOption(final String name, final String value)
  {
    stream.component.scheduleMT(new SetAttributeTask(this, name, value));
  }

  public void playLiveTime(final long nanoTime)
  {
    stream.component.scheduleMT(new PlayLiveTimeTask(this, nanoTime));
  }

  /**
   * Sets an option parameter on the player, where setAttribute sets a play parameter.
   */
  public void setOctolinkOption(final String optionName,final String value)
  {
    stream.component.scheduleMT(new Runnable()
    {
      public void run()
      {
        stream.log("Setting octolink option " + optionName + " to " + value,15, playerId);
        stream.putOptionParam(optionName, value);
      }
    });
  }

  @Override
  public void setProblemListener(final  ProblemListener listener)
  {
    super.setProblemListener(listener);
  }

  public void requestTimeInfo(final TimeInfoListener listener)
  {
    stream.component.scheduleMT(new Runnable()
    {
      public void run()
      {
        stream.log("requestTimeInfo called", 15, playerId);
        stream.requestTimeInfo(listener);
      }
    });
  }

  /**
   * Replaces the player's per-frame time listener, whereas requestTimeInfo passes its listener to
   * the player's requestTimeInfo.
   */
  public void setTimeInfoOnNewFrame(final TimeInfoListener listener)
  {
    stream.component.scheduleMT(new Runnable()
    {
      public void run()
      {
        stream.log("requestTimeInfoOnNewFrame called", 15, playerId);
        stream.timeInfoListener = listener;
      }
    });
  }

  public void setAppValidation(final  java.lang.String connectString)
  {
    // Logged at level 20 with a DEBUG tag on the caller's thread, unlike the level 15 logs of the
    // other calls.
    StreamSystem.log("Setting app validation on internal stream player in OSA "+connectString, 20,"DEBUG");
    stream.component.scheduleMT(new AppValidationTask(this, connectString));
  }

  public void seekOnDemand(final long latency)
  {
    stream.component.scheduleMT(new OndemandSeekTask(this, latency));
  }

  public void setValidation(final String user, final String pass)
  {
    stream.component.scheduleMT(new SetValidationTask(this, user, pass));
  }

  public void setStreamPlayerListener(final StreamPlayerEvents listener)
  {
    stream.component.scheduleMT(new Runnable()
    {
      public void run()
      {

        stream.log("setListener called", 15,playerId);
        stream.streamPlayerListener = listener;
      }
    });
  }

  @Override
  public String toString()
  {
    return toStringName;
  }

  public void playOndemandTime(final long nanoTime)
  {
    stream.component.scheduleMT(new PlayOndemandTimeTask(this, nanoTime));
  }

  public void setStreamConfigurationListener(final StreamConfigurationListener listener)
  {
    stream.component.scheduleMT(new SetStreamConfigurationListenerTask(this, listener));
  }


  protected StreamManager(final String id,final StreamSystem2 system)
  {
    // The player runs on the system's stream thread. Example: stream id 7 and id "abc" give the
    // name "STMP-7-abc".
    stream = new StreamPlayer(system.streamThread,id,this);
    playerId = stream.logTag;
    toStringName = "STMP-" + stream.id + "-" + id;
  }

  @Override
  protected StreamSession getSession()
  {
    return stream;
  }

  /**
   * Log tag of the player, copied once at construction.
   */
  private final String playerId;

  private final String toStringName;

  /**
   * Package accessors for the private fields, for code in the package.
   */
  static StreamPlayer playerOf(final StreamManager manager)
  {
    return manager.stream;
  }

  static String logTagOf(final StreamManager manager)
  {
    return manager.playerId;
  }

  static String nameOf(final StreamManager manager)
  {
    return manager.toStringName;
  }

}
