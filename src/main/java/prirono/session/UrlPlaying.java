/*
 * Parses one url node into fixed playback attributes and a queue of stream signals, then reacts to
 * media playback events by queuing work on the scheduler. On start, the queued signals are sent
 * and delivered once. On completion, the ended flag is set and the finished listener runs. The
 * quality statistic is optional, and every use of it checks for null.
 */
package prirono.session;

import prirono.SyncTsComponent;
import prirono.client.ProtocolConstants;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;
import prirono.osa2.listeners.MediaPlaybackEvents;
import prirono.util.ContextException;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNodeView;

/**
 * Holds the attributes of one player URL (buffering, duration, seek offset and
 * latencies) together with the stream signals that were given with it.
 * The playback events are handed to the scheduler and handled there.
 */
public final class UrlPlaying implements ProtocolConstants,MediaPlaybackEvents
{
  /**
   * Fallback for getLatency when no seek offset was given; it is zero until setPosition is called.
   */
  private long position;

  private boolean ended;
  private final RingList streamSignals = new RingList();

  /**
   * Run on the scheduler after ended is set, when playback completes; it may stay null.
   */
  protected Runnable finishedListener=null;


  private final QosStatistic qos;

  private final SyncTsComponent scheduler;
  private final PlaySession session;

  public final String playerUrl;
  public final boolean playAfterBuffer;
  public final long duration;
  private long seekOffset;

  private final long startTime;
  private final long extraLatency;

  // Reads the URL attributes and the stream signals from the given node.
  public UrlPlaying(XmlNodeView node,final QosStatistic qos,final PlaySession session,final SyncTsComponent scheduler) throws ContextException
  {
    this.qos = qos;
    this.scheduler = scheduler;
    this.session = session;

    this.playerUrl =node.getOrDefault("playerurl",null);

    // A url without playerurl is rejected before any statistic is touched or attribute read.
    if (playerUrl==null)
    {
      throw new ContextException("no playerurl attribute in url");
    }
    else
    {
      if (qos!=null)
      {
        qos.onEvent();
      }

    }



    try
    {
      // Missing numeric attributes default to -1, which getLatency treats as unset for seekoffset.
      // playafterbuffer is true only for a case-insensitive "true".
      this.playAfterBuffer = node.getOrDefault("playafterbuffer","false").equalsIgnoreCase("true");
      this.duration = XmlAttributeParser.parseLong(node.getOrDefault("duration","-1"));
      this.seekOffset = XmlAttributeParser.parseLong(node.getOrDefault("seekoffset","-1"));

      this.startTime = XmlAttributeParser.parseLong(node.getOrDefault("starttime","-1"));
      this.extraLatency = XmlAttributeParser.parseLong(node.getOrDefault("extralatency","-1"));

      if (qos!=null)
      {
        qos.setUrlSent(!playAfterBuffer);
      }

      final IIterator it = node.getChildrenNamed("streamsignal").listIterator();


      while(it.hasNext())
      {

        final XmlNodeView n= (XmlNodeView) it.next();

        streamSignals.add(new StreamSignal(n));
      }

    }
    catch(final ContextException nfe)
    {
      // Failures from signal parsing are caught here as well, so they also carry this
      // integer-parse message.
      throw new ContextException("Integer parse error in url: "+nfe);
    }
  }

  // Returns the seek offset (or the current position if no seek offset is set)
  // when remote is true, otherwise the extra latency given on the url
  public long getLatency(final boolean remote)
  {
    // Example: remote with seekoffset -1 and position 4000 gives 4000; seekoffset 300 gives 300
    // whatever the position; not remote gives extralatency, which may be -1.
    return remote ? (seekOffset==-1?position:seekOffset) : extraLatency;
  }

  public void setPosition(final long position)
  {
    this.position = position;
  }




  @Override
  public void onPlaybackCompleted()
  {
    scheduler.scheduleMT(new Runnable()
    {
      public void run()
      {
        session.log("UrlPlaying.eventStreamStop() called. ", 20);
        ended = true;

        if (finishedListener != null) finishedListener.run();
      }
    });
  }

  @Override
  public void onPlaybackStarted()
  {
    scheduler.scheduleMT(new Runnable()
    {
      public void run()
      {
        // The stream start is reported at most once across starts.
        if (qos != null && !qos.isStreamStartReported())
        {
          qos.reportStreamStart();
        }

        if (!streamSignals.isEmpty())
        {
          final StreamSignal[] signals = new StreamSignal[streamSignals.size()];
          streamSignals.copyTo(signals, 0);

          // Clearing before delivery means a later start event delivers nothing.
          streamSignals.clear();

          // All callback commands are sent, without playerbuffer, before any signal reaches the
          // session, so each callback goes out ahead of its delivery.
          for (int i = 0; i < signals.length; i++)
          {

            if (signals[i].callback != null)
            {
              session.sendXml(signals[i].toXmlNode());
            }
          }

          for (int i = 0; i < signals.length; i++)
          {
            session.gotStreamSignal(signals[i].type, signals[i].data);
          }
        }

      }
    });

  }


  protected boolean isEnded()
  {
    return ended;
  }

}
