/*
 * Runs one play request on top of a parent pull session. setPullSession stores the parent and
 * calls start; onStart sends a "play" command tagged with a fresh pid, and accept handles only
 * incoming messages with that pid. Each "url" reply becomes a UrlPlaying in a pending queue, and
 * tryReleaseNextUrl hands one at a time to the parent's openStream. Status, time info and umeta
 * replies go to the listeners; stop sends "stop2" and waits for "isstopped2".
 */
package prirono.session;

import prirono.AttemptBase;
import prirono.StopReason;
import prirono.SyncTsComponent;
import prirono.client.NodeConsumer;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problem;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.collections.util.RingList;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.ContextException;
import prirono.util.StringStack;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PlaySession extends AttemptBase implements NodeConsumer, ProtocolConstants, StreamSignalListener,
		SessionHost {

	/**
	 * Shared by all sessions; nextPid increments it and uses the new value, so the first session
	 * started gets pid "1", the next "2".
	 */
	private static int sessionCount = 0;

	/**
	 * Becomes true on the first "url" reply; until then sendClips keeps clips queued.
	 */
	private boolean urlReceived = false;

	public Runnable onStartRunnable = null;
	private PullSession2 pullSession = null;
	/**
	 * Optional; when set it adds a child to the play command, is told of url events, and makes
	 * setPullSession schedule a PlaybackStatusTask.
	 */
	private QosStatistic pullHelper;
	/**
	 * Null until onStart; sendXml stamps it on outgoing nodes and accept matches each message's
	 * pid against it.
	 */
	private String pid = null;
	private TimeInfoProbeSession timeInfoRequest = null;
	private final NullableString streamStatus = new NullableString(this);
	private final PidHolder rateStatus = new PidHolder(this);
	private final NullableString sourceStatus = new NullableString(this);
	private final NullableString mcastStatus = new NullableString(this);
	/**
	 * Put on the play command as attributes; read once in onStart, so later additions never reach
	 * the server.
	 */
	private final HashMap extraParams = new HashMap();
	private boolean playerReqPending = false;
	private final StringStack clipQueue = new StringStack();
	private final RingList pendingUrls = new RingList();
	/**
	 * Last url handed to openStream; null until the first release, which needs the player
	 * controller resolved.
	 */
	private UrlPlaying currentUrl = null;
	/**
	 * One task used both with runWhenResolved and as each released url's finishedListener, so
	 * either event retries the release.
	 */
	private final Runnable releaseTask = new ReleaseUrlTask(this);

	private byte seekType;
	private final long seekValue;
	private final String localPut;

	private StreamInfoListener streamInfoListener;
	private TimeInfoListener timeInfoListener;
	private UMetaDataListener umetaListener;
	private MultiStreamInfoListener baseStreamListener;
	private StreamSignalListener signalListener;

	private PlaySession(byte seekType, long seekValue,
			SyncTsComponent component, String localPut) {
		super(component);
		this.seekType = seekType;
		this.seekValue = seekValue;
		this.localPut = localPut;
	}
	
	public PlaySession(byte seekType, long seekValue, SyncTsComponent component) {
		this(seekType, seekValue, component, null);
	}

	/**
	 * The copy takes seek settings, component, start hook, params and listeners, and gets its own
	 * QosStatistic with proto's reporting flags; pull session, pid, queues and url state start
	 * empty, so it still needs setPullSession.
	 */
	public PlaySession(PlaySession proto) {
		this(proto.seekType, proto.seekValue, proto.component);
		this.onStartRunnable = proto.onStartRunnable;
		this.extraParams.putAll(proto.extraParams);
		if (proto.pullHelper != null) {
			this.pullHelper = new QosStatistic(this, component);
			this.pullHelper.setReportedUpdates(proto.pullHelper.reportBuffering,
					proto.pullHelper.reportDropped);
		}
		this.streamInfoListener = proto.streamInfoListener;
		this.timeInfoListener = proto.timeInfoListener;
		this.umetaListener = proto.umetaListener;
		this.baseStreamListener = proto.baseStreamListener;
		this.signalListener = proto.signalListener;
	}

	public void addParams(MapCollection params) {
		this.extraParams.putAll(params);
	}

	public void setListeners(StreamPlayer listener) {
		this.baseStreamListener = listener;
		this.streamInfoListener = listener;
		this.timeInfoListener = listener;
		this.umetaListener = listener;
		this.signalListener = listener;

	}

	public void setPullHelper(QosStatistic helper) {
		this.pullHelper = helper;
	}

	/**
	 * Sends only while this session is up and the parent exists, is not shut down and is open;
	 * otherwise the node is logged at level 10 and dropped.
	 */
	protected void sendXml(XmlNode e) {
		if (isShutDown()) {
			log("Can not send xml " + e.toPrettyString() +
					" since play session is shut down.", 10);
		} else if (pullSession == null) {
			log("Can not send xml " + e.toPrettyString() +
					" since play session has no parent pull session.", 10);
		} else if (pullSession.isShutDown()) {
			log("Can not send xml " + e.toPrettyString() +
					" since play session parent pull session is shut down.", 10);
		} else if (!pullSession.isOpen()) {
			log("Can not send xml " + e.toPrettyString() +
					" since play session parent pull session is not open.", 10);
		} else {
			e.setAttribute("pid", pid);
			pullSession.sendToTransport(e);
		}
	}

	public void addClip(String clip) {
		clipQueue.add(clip);
		sendClips();
	}

	@Override
	protected void onStart() {
		// Both checks fail the attempt with an interrupted problem instead of sending a play
		// command to a missing or closed parent.
		if (pullSession == null) {
			fail(prirono.client.problem.StandardProblems.interruptedError("Pull session must be set before calling start."));
			return;
		}
		if (!pullSession.isOpen()) {
			fail(prirono.client.problem.StandardProblems.interruptedError("Pull session must be open before calling start."));
			return;
		}
		if (onStartRunnable != null) {
			onStartRunnable.run();
		}
		pid = nextPid();
		addDependency(pullSession);
		addCallback(pullSession.setReceiver(this, false));
		addDependency(new PendingChangeChecker(this));

		XmlNode play = new XmlNode("e");
		play.setAttribute("cmd", "play");
		play.setAttribute("pid", pid);
		if (pullHelper != null) {
			XmlNode pullStats = pullHelper.buildPlayNode(pullSession);
			if (pullStats != null) {
				play.addChild(pullStats);
			}
		}
		if (!extraParams.isEmpty()) {
			play.putAttributes(extraParams);
		}
		if (localPut != null) {
			play.setAttribute("localput", localPut);
		}
		if (pullSession.timeInfoEnabled) {
			play.setAttribute("sendtime", "true");
		}
		XmlNode seekNode = buildSeekNode();
		if (seekNode != null) {
			play.addChild(seekNode);
		}

		// Listeners get the current, possibly null, stream values before the play command goes
		// out; both calls do nothing unless the parent reports this session as playing.
		notifyBaseStream();
		notifyStreamSource();
		pullSession.sendToTransport(play);
		if (timeInfoRequest != null) {
			timeInfoRequest.setPid(pid);
			timeInfoRequest.start();
		}
		if (pullHelper != null) {
			pullHelper.markPlayReady();
		}
	}

	/**
	 * A session that isn't running just shuts down, as does one whose parent is shut down.
	 * Otherwise the pid becomes a wait key, which accept removes on "isstopped2", and a "stop2"
	 * carrying any problem held by this session is sent.
	 */
	@Override
	public void stop(StopReason reason) {
		log("Stop called on play session.", 15);
		if (!isRunning()) {
			shutdown(reason);
		} else if (pullSession != null && pullSession.isShutDown()) {
			log("Stop called on play session, but parent pull session " +
					"is also shut down, so we do nothing here.", 15);
			shutdown(reason);
		} else {
			log(pullSession + "Stopping play session.", 15);
			addWaitKey(pid + "");
			shutdown(reason);
			XmlNode stop = new XmlNode("e");
			stop.setAttribute("cmd", "stop2");
			stop.setAttribute("pid", pid + "");
			Problem problem = prirono.client.problem.Problem.fromHolder(this);
			if (problem != null) {
				prirono.client.problem.Problem.writeTo(stop, problem);
			}
			// Sent directly rather than via sendXml, which refuses once this session is shut down,
			// as it is after the shutdown call above.
			pullSession.sendToTransport(stop);
		}
	}

	/**
	 * Ignored once shut down. The probe is named by the parent's next sequence number and replaces
	 * any earlier one; if the session has started it is started now, otherwise onStart starts it.
	 */
	public void requestTimeInfo(boolean enableDebug, TimeInfoListener listener) {
		if (!isShutDown()) {
			TimeInfoProbeSession session = new TimeInfoProbeSession(this,
					"" + pullSession.nextSequence(), listener);
			session.logEnabled = enableDebug;
			addChild(session);
			timeInfoRequest = session;
			if (isStarted()) {
				timeInfoRequest.setPid(pid);
				timeInfoRequest.start();
			}
		}
	}

	public void runOnStream(Runnable runnable) {
		addDependency(new ConditionalRunnable(this, runnable));
	}

	/**
	 * Types 2 and 3 give a liveseek node with extralatency or starttime, types 4, 5 and 6 an
	 * ondseek node differing only in scale; any other type yields null, so no seek child.
	 */
	private XmlNode buildSeekNode() {
		XmlNode result;
		switch (seekType) {
		case 3:
			result = new XmlNode("liveseek").setAttribute("starttime", "" + seekValue);
			break;
		case 2:
			result = new XmlNode("liveseek").setAttribute("extralatency", "" + seekValue);
			break;
		case 4:
			result = new XmlNode("ondseek").setAttribute("value", "" + seekValue)
					.setAttribute("scale", "ot");
			break;
		case 5:
			result = new XmlNode("ondseek").setAttribute("value", "" + seekValue)
					.setAttribute("scale", "mt");
			break;
		case 6:
			result = new XmlNode("ondseek").setAttribute("value", "" + seekValue)
					.setAttribute("scale", "pm");
			break;
		default:
			result = null;
		}
		return result;
	}

	@Override
	public void accept(XmlNode message) {
		// Messages for other pids are left untouched; matching ones are marked handled whichever
		// branch follows.
		if (message.getOrDefault("pid", "").equals(pid + "")) {
			message.setAttribute("hasBeenHandled", "true");
			String cmd = message.getOrDefault("cmd", "");
			if (cmd.equals("url")) {
				UrlPlaying result;
				try {
					// A ContextException while parsing is reported through the parent and the
					// message dropped, so no url is queued.
					result = new UrlPlaying(message, pullHelper, this, component);
				} catch (ContextException e) {
					pullSession.reportErrorMessage(e.getMessage());
					return;
				}
				if (this.pullHelper != null) {
					this.pullHelper.onEvent();
				}
				result.setPosition(computeSeekPosition(result.duration));
				this.urlReceived = true;
				// For an on-demand stream still waiting on a duration, the first url's duration
				// resolves the player controller.
				if (this.pullSession.playerController.canResolveFromUrl()) {
					this.pullSession.playerController.setResolvedDuration(result.duration);
				}
				sendClips();
				queueUrl(result);
			} else if (cmd.equals("isstopped2")) {
				// While still running no stop2 was sent by stop, so this is treated as a failure
				// built from the node; otherwise it answers stop2 and clears the wait key.
				if (isRunning()) {
					fail(Problem.fromNode(message, true));
				} else {
					removeWaitKey(pid + "");
				}
			} else if (cmd.equals("statusstream")) {
				// The non-short-circuit | makes both holders update even when the first reports a
				// change; with || the second would be skipped. A missing or unparsable rateset
				// becomes -1.
				if (streamStatus.setValue(message.getOrDefault("stream", (String) null))
						| rateStatus.setPid(XmlAttributeParser.parseIntOrDefault(message.getOrDefault("rateset", "-1"), -1))) {
					notifyBaseStream();
				}
				if (sourceStatus.setValue(message.getOrDefault("source", (String) null))
						| mcastStatus.setValue(message.getOrDefault("mcaststatus", (String) null))) {
					notifyStreamSource();
				}
			} else if (timeInfoRequest != null && timeInfoRequest.handleTimeInfo(message)) {
				log("Time req answered. ", 15);
			} else if (cmd.equals("timeinfo") && !message.isDeclared("tid")) {
				TimeInfo timeInfo;
				try {
					timeInfo = TimeInfoProbeSession.parseTimeInfo(message);
				} catch (ContextException e) {
					pullSession.reportErrorMessage(e.getMessage());
					return;
				}
				log("Got " + timeInfo, 15);
				if (this.timeInfoListener != null) {
					this.timeInfoListener.gotTimeInfo(timeInfo);
				}
			} else if (cmd.equals("umeta")) {
				if (pullSession.uMetaDataEnabled && this.umetaListener != null) {
					String type = message.getOrDefault("umetatype", (String) null);
					XmlNodeView metadata = message.findChildNamed("umeta", (XmlNodeView) null);
					XmlNodeView clientInfoXml = message.findChildNamed("clientinfo", (XmlNodeView) null);
					ClientInfo clientInfo = ClientInfo.fromXml(clientInfoXml);
					umetaListener.gotUMetaData(type, metadata.toString(), clientInfo);
				} else {
					log("We got some umeta-data, but no listener was registered on the StreamPlayer.", 15);
				}
			} else {
				log("Unknown message with pid " + pid + ": " + cmd, 15);
			}
		}
	}

	@Override
	public void gotStreamSignal(String signal, XmlNodeView data) {
		if (signalListener != null) {
			signalListener.gotStreamSignal(signal, data);
		}
	}

	private void notifyBaseStream() {
		if (pullSession.isPlaying(PlaySession.this)) {
			if (this.baseStreamListener != null) {
				this.baseStreamListener.gotBaseStreamInfo(streamStatus.value, rateStatus.pid);
			}
		} else {
			log("We got some new current stream info, " +
					"but not for the current play session.", 15);
		}
	}

	private void notifyStreamSource() {
		if (pullSession.isPlaying(PlaySession.this)) {
			if (this.streamInfoListener != null) {
				this.streamInfoListener.gotStreamInfo(sourceStatus.value, mcastStatus.value);
			}
		} else {
			log("We got some new current stream source info, " +
					"but not for the current play session.", 15);
		}
	}

	/**
	 * Tags lines as parent tag, "-pid-", pid; before setPullSession and onStart this reads "[no
	 * pull parent]-pid-[no pid]".
	 */
	protected void log(String message, int level) {
		String parentTag = pullSession == null ? "[no pull parent]" : pullSession.logTag;
		String pidTag = pid == null ? "[no pid]" : pid;
		StreamSystem.log(message, level, parentTag + "-pid-" + pidTag);
	}

	/**
	 * Needs queued clips, a received url and a live session. Clips go through sendXml in queue
	 * order, and the queue is cleared afterwards whether or not each was sent.
	 */
	private void sendClips() {
		if (clipQueue.isEmpty() || !urlReceived || isShutDown()) {
			log("Can not send clips. " +
					"clips.isEmpty(): " + clipQueue.isEmpty() +
					", gotUrl: " + urlReceived +
					", isShutdown(): " + isShutDown(), 15);
		} else {
			for (int i = 0; i < clipQueue.size(); i++) {
				sendClip(clipQueue.get(i));
			}
			clipQueue.clear();
		}
	}

	/**
	 * A user-requested url (playAfterBuffer false) discards every pending url before being queued,
	 * so it becomes the head; buffered urls queue behind earlier ones.
	 */
	private void queueUrl(UrlPlaying url) {
		if (!url.playAfterBuffer) {
			this.log("Adding the user requested url '" + url.playerUrl +
					"' to the pending url queue, and clearing " +
					pendingUrls.size() + " already pending non-user " +
					"requested urls. ", 15);
			this.pendingUrls.clear();
		} else {
			this.log("Adding the non-user requested url '" + url.playerUrl +
					"' to the pending url queue (we already have " +
					pendingUrls.size() + " non-user requested urls in the queue). ", 15);
		}
		this.pendingUrls.add(url);
		tryReleaseNextUrl();
	}

	private void sendClip(String clip) {
		XmlNode clipNode = new XmlNode("e");
		clipNode.setAttribute("cmd", "clip");
		clipNode.setAttribute("name", clip);
		sendXml(clipNode);
	}

	/**
	 * Type 5 uses seekValue directly; type 6 takes seekValue thousandths of the duration, from the
	 * url or else the controller. E.g. duration 120000 and seekValue 250 give (120000 / 1000) *
	 * 250 = 30000; dividing first makes any duration under 1000 give 0. Unknown duration or other
	 * types give -1.
	 */
	private long computeSeekPosition(long urlDur) {
		long position = -1;
		switch (seekType) {
		case 5:
			position = seekValue;
			break;
		case 6:
			long totalDuration = urlDur == -1L ? pullSession.playerController.getDuration() : urlDur;
			if (totalDuration != -1L) {
				position = (totalDuration / 1000) * seekValue;
			}
			break;
		}
		return position;
	}

	/**
	 * The helper, listeners and params must be set before this call: the playback status task is
	 * scheduled only if a helper exists, and start follows immediately.
	 */
	public void setPullSession(PullSession2 pullSession) {
		this.pullSession = pullSession;
		if (pullHelper != null) {
			this.pullSession.playerController.runWhenResolved(new PlaybackStatusTask(this));
		}
		start();
	}

	private static String nextPid() {
		sessionCount++;
		return "" + sessionCount;
	}

	/**
	 * With no current url the head is released only once the controller is resolved, else
	 * releaseTask is queued to retry then. With a current url a user-requested head goes at once,
	 * while a buffered head waits until the current url has ended.
	 */
	private void tryReleaseNextUrl() {
		if (pendingUrls.isEmpty()) {
			log("SuaPlaySession.tryReleaseNextUrl() called, " +
					"but the pending url queue is empty.", 15);
		} else {
			UrlPlaying next = (UrlPlaying) pendingUrls.getFirstKey();
			if (currentUrl == null) {
				if (pullSession.playerController.isResolved()) {
					releaseUrl(next, " this is first url since listeninfo is ready.");
				} else {
					log("Could not release the next item from the pending url queue " +
							"since listeninfo is not resolved yet - so we wait for that.", 15);
					pullSession.playerController.runWhenResolved(releaseTask);
				}
			} else {
				if (!next.playAfterBuffer) {
					releaseUrl(next, " this is a user requested url.");
				} else {
					if (currentUrl.isEnded()) {
						releaseUrl(next, " old url has finished playing buffer.");
					} else {
						log("Could not release the next item from the pending url queue " +
								"since the latest released url has not finished playing it's buffer yet.", 15);
					}
				}
			}
		}
	}

	/**
	 * Removes the url from the queue, makes it current and opens it with its duration and a
	 * latency chosen by whether the controller is on demand; with a pending playerreq a null
	 * stream (duration -1, latency 0) is opened and "playerrel" sent instead.
	 */
	private void releaseUrl(UrlPlaying next, String reason) {
		pendingUrls.removeObject(next);
		currentUrl = next;
		currentUrl.finishedListener = releaseTask;
		if (playerReqPending) {
			log("We should have released the url '" + next.playerUrl + "' " +
					"from the pending url queue since " + reason + ", " +
					"but we have a pending playerreq. ", 15);
			playerReqPending = false;
			XmlNode playerrel = new XmlNode("e");
			playerrel.setAttribute("cmd", "playerrel");
			playerrel.setAttribute("pid", pid + "");
			log("We release a null url. ", 15);
			pullSession.openStream(null, -1, 0, next);
			pullSession.sendToTransport(playerrel);
		} else {
			log("Releasing the url '" + next.playerUrl + "' from the " +
					"pending url queue since " + reason, 15);
			this.pullSession.openStream(next.playerUrl, next.duration,
					next.getLatency(pullSession.playerController.isOnDemand()), next);
		}
	}

	/**
	 * Package accessors for the helper tasks; tryReleaseOf is what ReleaseUrlTask runs.
	 */
	static PullSession2 pullSessionOf(PlaySession session) {
		return session.pullSession;
	}

	static NullableString streamStatusOf(PlaySession session) {
		return session.streamStatus;
	}

	static NullableString mcastStatusOf(PlaySession session) {
		return session.mcastStatus;
	}

	static void notifyStreamSourceOf(PlaySession session) {
		session.notifyStreamSource();
	}

	static QosStatistic pullHelperOf(PlaySession session) {
		return session.pullHelper;
	}

	static void notifyBaseStreamOf(PlaySession session) {
		session.notifyBaseStream();
	}

	static NullableString sourceStatusOf(PlaySession session) {
		return session.sourceStatus;
	}

	static PidHolder rateStatusOf(PlaySession session) {
		return session.rateStatus;
	}

	static void tryReleaseOf(PlaySession session) {
		session.tryReleaseNextUrl();
	}

}
