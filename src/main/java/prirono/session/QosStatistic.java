package prirono.session;

import prirono.SyncTsComponent;
import prirono.client.ProtocolConstants;
import prirono.util.xml.XmlNode;

/**
 * Collects QoS data of a play session and sends the qosurl, qosimage and qosupdate2 messages.
 */

public final class QosStatistic  implements ProtocolConstants {
    protected boolean reportBuffering;
	
	private boolean qosUpdateSet;
	private boolean playReady;
	private boolean urlSent;
	/**
	 * -1 means no first event yet; it also locks setReportingStreamStart.
	 */
	private long urlTimestamp=-1;
	private long streamStartTimestamp=-1;
	private boolean qosUrlSent=false;
	private boolean qosImageSent=false;
	private Boolean reportingStreamStart=null;
	private long droppedFrames = 0;

    protected boolean reportDropped;
	private int updateCount=0;
	private long lastUpdateTime=0;
	private final PlaySession transport;
	private final long userRequestTime;
	private boolean streamStartReported=false;
	private final Runnable updateRetryTask=new PlayStarter(this);
		private final SyncTsComponent scheduler;
	private int eventCount;

	
	QosStatistic(PlaySession ta,SyncTsComponent scheduler){
		super();
		this.transport=ta;
		this.userRequestTime=System.currentTimeMillis();
		this.scheduler=scheduler;
		this.eventCount=0;
	}
	
	
  /** Sets whether stream start will be reported.
   * Has no effect once the url time stamp is set (except
   * from producing a log warning). */
  protected void setReportingStreamStart(Boolean value) {
	  // Once the qosurl time stamp exists, the choice is fixed, since qosurl may already carry it.
	  if (urlTimestamp==-1)
		  reportingStreamStart = value;
	  else
		  transport.log( "setReportingStreamStart("+value+") called after setGotUrl(), so it has no effect." ,10);
  }

  /**
   * Sets which QoS update values are reported. Can only be set once.
   * 
   * @param buffering If buffering is reported
   * @param dropped If dropped frames are reported
   */
  public void setReportedUpdates(boolean buffering, boolean dropped)
  {
	  if (qosUpdateSet)
	  {
		  this.transport.log("Not setting which QoS update data to report, as we have already done that. Arguments where Buffering: "+buffering+", dropped: "+dropped+". +Already set where Buffering: "+reportBuffering+", dropped: "+reportDropped+".",15);
	  } else
	  {
		  qosUpdateSet = true;
		  this.reportDropped = dropped;
		  this.reportBuffering = buffering;
		  transport.log("Setting which QoS update data to report. Buffering: "+reportBuffering+", dropped: "+reportDropped,15);
		  // Sends a first update at once if play is already ready.
		  sendQosUpdate(0,true);
	  }
  }
  
  /**
   * Buffering time. Will only report if playReady and updateSet
   * @param timeBufferd the amount of time to report bufferd.
   * @param firstPossible sends now even if the last update was sent recently.
   */
  private void sendQosUpdate(long timeBufferd, boolean firstPossible) {
	  if (!playReady) {
		  transport.log("Could not send qosupdate2 message as the play session is not ready yet. ",10);
		  return;
	  }     
	  if (!qosUpdateSet) {
		  transport.log("Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported",15);						
		  return;
	  }
	  // With neither value reported, no update is ever sent.
	  if (!reportBuffering && !reportDropped ) {
		  transport.log("Could not send qosupdate2 message as OSA user has specified that no update values are reported. ",15);
		  return;
	  }
	  boolean hasBuffering =  reportBuffering && timeBufferd>0;
	  boolean hasDroppedFrames =  reportDropped && droppedFrames>0;
	  // Sends even without data when no update has yet been sent, so a first empty update goes
	  // out.
	  if (!( hasBuffering || hasDroppedFrames ) && lastUpdateTime!=0){
		  transport.log("Could not send qosupdate2 message as we have no data to send. ",15);
		  return;
	  }
	  final long currentTime=transport.component.now();
	  // Throttles to one update per interval: e.g. sent at t=0 with fewer than 5 sent, the next is
	  // held until t=10000 via the retry task.
	  if (lastUpdateTime>0&&firstPossible==false) {
		  long nextReportable = lastUpdateTime + reportIntervalMillis();
		  if (nextReportable>currentTime) {
			  long delay = nextReportable-currentTime;
			  transport.log( "Will not send qosupdate2 message now as we did it not so long ago. Trying agian in "+ delay +" millis",15);
			  scheduler.scheduleAfter(delay, updateRetryTask);
			  return;
		  }
	  }
	  // Any pending retry is dropped because this update supersedes it.
	  scheduler.cancelTimed(updateRetryTask);
	  final XmlNode qosUpdateMessage = new XmlNode("e");
	  qosUpdateMessage.setAttribute("cmd","qosupdate2");
	  if (reportBuffering) {
		  qosUpdateMessage.setAttribute("bufcount", timeBufferd ==0 ? "0" : "1" );
		  qosUpdateMessage.setAttribute("bufmillis", ""+timeBufferd);
		  qosUpdateMessage.setAttribute("bufeventmillis", ""+timeBufferd);
	  }
	  if (reportDropped) {
		  qosUpdateMessage.setAttribute("droppedframes", ""+droppedFrames);
		  // Reset after each send, so each update carries only frames dropped since the last one.
		  droppedFrames = 0;
	  }
	  qosUpdateMessage.setAttribute("tsnow", ""+System.currentTimeMillis());
	  transport.log("Sending qosupdate2 message: "+qosUpdateMessage.toPrettyString(),15);
	  lastUpdateTime=currentTime;
	  updateCount++;
	  transport.sendXml(qosUpdateMessage);
  }



	/** Sends the qosurl message once, when the play session is ready and the url time stamp is set. */
  private void sendQosUrl() {
  	if (!playReady) {
			transport.log("Could not send qosurl message as play sesion is not ready yet",15);
  		return;
  	}

		if (urlTimestamp==-1){
			transport.log("Could not send qosurl message as we have no time stamp to send. ",15);
			return;
		}
		if (qosUrlSent){
			transport.log("Could not send qosurl message as we have already sent it once ",15);
			return;
		}
		XmlNode qosUrlMessage = new XmlNode("e");
		qosUrlMessage.setAttribute("cmd","qosurl");
		qosUrlMessage.setAttribute("tsnow",""+urlTimestamp);
		if (reportingStreamStart!=null){
			qosUrlMessage.setAttribute("sendingqosimage",""+reportingStreamStart);
		}
		qosUrlSent=true;
		transport.sendXml(qosUrlMessage);
	}

	/** sets the flag that we have sent clients urls to play. */
  protected void setUrlSent(boolean urlSent) {
  	this.urlSent=urlSent;
  }
  

	private void sendQosImage(){
		if (!playReady) {
			transport.log("Could not send qosimage message as play sesion is not ready yet",15);
			return;
		}
		if (qosImageSent) {
			transport.log("Could not send qosimage message as we have already sent it once ",15);
			return;
		}
		if (streamStartTimestamp == -1) {
			transport.log("Could not send qosimage message as we have no data to send (yet). ",15);
			return;
		}
		final XmlNode imageMessage = new XmlNode("e");
		imageMessage.setAttribute("cmd","qosimage");
		imageMessage.setAttribute("tsnow",""+streamStartTimestamp);

		qosImageSent=true;
		transport.sendXml(imageMessage);
  }
	
	/** Marks the play session ready and sends any pending messages. */
	protected void markPlayReady() {
		this.playReady=true;
		// Flushes messages held back until play was ready; qosurl and qosimage go out at most once
		// each.
		sendQosUpdate(0,true); 
		sendQosUrl();
		sendQosImage();
	}


	/** Notes time stamp and sends QosUrl message on the first event. */ 
	protected void onEvent() {
		eventCount++;
		// Only the first event sets the url time stamp.
		if (eventCount==1){
			urlTimestamp = System.currentTimeMillis();
			sendQosUrl();
		}
	}
	  /**
	   * Builds the qosplay node for the play message.
	   *  
	   * Does not require the play session to have been "marked ready"
	   */
	  protected  XmlNode buildPlayNode(final PullSession2 pullSession2) {		
		  XmlNode playMessage;		
		  // Returns null when the pull session is missing or closed; callers must handle that.
		  if ( pullSession2!=null&&pullSession2.isOpen()) {
			  final long Now=System.currentTimeMillis();
				playMessage = new XmlNode("qosplay");
				playMessage.setAttribute("timescale", "system");
				playMessage.setAttribute("tsnow",""+Now );
				playMessage.setAttribute("tsopen",""+pullSession2.pull.getStartTime());
				playMessage.setAttribute("tsisopen",""+pullSession2.pull.getIsOpenTime());
				playMessage.setAttribute("tsuserrequest",""+userRequestTime);
			} else {
				playMessage = null;
				transport.log("Could not append qosplay node to play message as we have no open pull session session yet. ",10);
			}
			return playMessage;
	  }

		/** Called by user of QosStatistic to notify that the video has reached first frame.*/
	  public void reportStreamStart() {
		  // Only the first call counts, even if it was ignored because no url was sent.
		  if (streamStartReported){
			  transport.log("API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ",15);	  
		  } else {
			  streamStartReported = true;
			  if (urlSent==false) {
				  transport.log("Someone tried to report stream start for the first time for a pid, "+
						  "but we are not able to consume it right now. I.e. the latest gotUrl() call that this QosStatistic "+
						  "object was provided in, was not caused directly by a play request (e.g. an auto-bitrate change) "+
						  "and after that someone tried to set stream start.",10);	
			  } else if (streamStartTimestamp!=-1) {
					transport.log("Someone tried to report stream start more than once! ",10);
			  } else{
		    	streamStartTimestamp = System.currentTimeMillis();		    	
		    	sendQosImage();
			  }
		  }
	  }


		private long reportIntervalMillis() {
	    // The first 5 updates are at least 10 s apart, later ones at least 60 s.
	    return this.updateCount < 5 ? 10000L : 60000L;
    }


		public boolean isStreamStartReported() {
	    return streamStartReported;
    }

		static void sendQosUpdateOf(QosStatistic qosStatistic, long timeBufferd, boolean firstPossible) {
	    qosStatistic.sendQosUpdate(timeBufferd,firstPossible);
    }
	  
	}
