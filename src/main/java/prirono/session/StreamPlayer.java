/*
 * Pull-side StreamSession that ties a stream id to the configured media players and forwards the
 * callbacks it receives to the public listener fields, logging when a listener is missing.
 * attachSession builds a PullSession2 from the stored auth, option and app parameters and hands it
 * the current or resumed PlaySession. newPlaySession builds that play session with its
 * QosStatistic, play parameters and queued clips, then starts the whole session if needed. Stream
 * signals from raw ID3 tags or 0CSS text frames are gathered as PendingSignal entries and sent in
 * order. Player and app validation values are computed with KeyedHasher.
 */
package prirono.session;

import java.security.SecureRandom;
import java.util.Random;

import prirono.client.ProtocolConstants;
import prirono.collections.util.HashMap;
import prirono.collections.util.RingList;
import prirono.CryptoFactory;
import prirono.Id3v2TextInformation;
import prirono.ID3v2Tag;
import prirono.KeyedHasher;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.Base;
import prirono.util.ByteArray;
import prirono.util.ContextException;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNodeView;
import prirono.StopReason;
import prirono.client.problem.Problem;
import prirono.client.problem.StandardProblems;

public final class StreamPlayer extends StreamSession implements PrironoClientListener {

	/**
	 * Current play session: replaced by newPlaySession, cleared by playAbort when not started, and
	 * possibly rebuilt from itself in attachSession.
	 */
	private PlaySession playSession;

	// PEER_AUTHENTICATION
	private String authInfo;
	/**
	 * Kept so that each new pull session made in attachSession gets them; setAuthorization stores
	 * an empty string for a null authInfo.
	 */
	private String authHash;

	// APP_VALIDATION
	private String validationValue;
	/**
	 * computeValidation handles only the m1 method, and getValidationMethod returns an empty
	 * string while this is unset.
	 */
	private String validationMethod;

	/**
	 * Pull password handed to each new pull session; sent as the statid link option when set.
	 */
	private String sessionOptions = null;

	// SESSION
	private PlayState playState;

	/**
	 * -1 means no duration is known yet; gotOnDemandDuration never stores -1.
	 */
	private long duration = -1;

	/**
	 * Copied into pendingPlay of each pull session that attachSession makes.
	 */
	public boolean autoStart = false;
	/**
	 * Null is passed through to QosStatistic.setReportingStreamStart by beginPlay, so "unset" stays distinct
	 * from true and false.
	 */
	private Boolean playFlag = null;

	private PullSession2 pullSession;

	/**
	 * Each map is written by its put method: playParams go to every new play session, optionParams
	 * and appParams to every new pull session, and openParams are returned by getOptions.
	 */
	private final prirono.collections.util.HashMap playParams = new HashMap();
	private final prirono.collections.util.HashMap appParams = new HashMap();
	private final prirono.collections.util.HashMap optionParams = new HashMap();
	private final prirono.collections.util.HashMap openParams = new HashMap();
	/**
	 * Clip strings waiting for the next play session; newPlaySession adds them all and then clears
	 * the list.
	 */
	private final prirono.collections.util.RingList clips = new prirono.collections.util.RingList();

	private final prirono.StringAcceptor listenerAdapter = new PlayerListenerAdapter(this);

	/**
	 * Incremented before each pull session is built, so the first one gets 1 and each retry gets
	 * the next number.
	 */
	private int sessionCount = 0;

	public final String streamId;
	private final StreamManager controller;

	public StreamSignalListener streamSignalListener;
	public prirono.osa2.listeners.StreamPlayerEvents streamPlayerListener;
	public TimeInfoListener timeInfoListener;
	public UMetaDataListener uMetaDataListener;
	public MultiStreamInfoListener multiStreamInfoListener;
	public StreamInfoListener streamInfoListener;
	public StreamConfigurationListener streamConfigurationListener;

	@Override
	protected void attachSession(prirono.client.XmlChannel ld) {
		PlayerInfo[] osaServers=system.getPlayers();
		// Without a media player the start stops with a config problem.
		if(osaServers.length==0) reportProblem(StandardProblems.configError(2412,"At least one media-player must be added before initializing a StreamPlayer"));
		else{
			this.sessionCount += 1;
			this.pullSession = new PullSession2(this.component, ld, this, this.streamId, system.getExtraName(), osaServers, this.sessionOptions, this.optionParams, this.appParams,this.sessionCount);
			this.pullSession.pendingPlay = autoStart;
			// The enable flags follow whether the listeners are set at the time of this call.
			this.pullSession.timeInfoEnabled = this.timeInfoListener != null;
			this.pullSession.setAuthInfo(this.authInfo, this.authHash);
			this.pullSession.uMetaDataEnabled = this.uMetaDataListener == null ? false : true;
			this.pullSession.onReady =new MarkReadyTask(this);

			attachPullSession(this.pullSession);

			// A started play session from an earlier pull session is resumed. While it still runs,
			// the new pull session is left unstarted. If it closed without a userstop problem, a
			// new PlaySession is built from it.
			if(playSession != null && playSession.isStarted()){
				log("When making new pull session we have old play session that have already been started. ",15,logTag);
				if(!playSession.isClosed()){
					log("The old play session is still running.",5,logTag);
					// Returning here skips both setPlaying and start for the new pull session.
					return;
				}
				Problem p = Problem.fromHolder(playSession);
				log("The old play session is shut down with problem: " + p,15,logTag);
				// A null problem counts as resumable too. Only a userstop, which playAbort sets,
				// keeps the closed session as it is, and that session is still passed to
				// setPlaying below.
				if(p==null || !p.hasItem("userstop")) {
					playSession = new PlaySession(playSession);
				}
			}

			if ((playSession != null)) {
				log("We have a play session that should be played.",15,logTag);
				this.pullSession.setPlaying(playSession);
			}

			this.pullSession.start();
		}
	}

	/**
	 * Collects Prirono signals from a raw ID3 tag, from both the single frames and the combined
	 * 0CSS frame, then sends each one in arrival order. An unparsable tag is dropped after
	 * logging.
	 */
	protected void handleId3Tag(byte[] id3Tag) {
		String type = null, data = null, appInfo = null, xmlInfo = null;
		RingList c1 = new RingList();

		// First parse the raw buffer into an ID3 tag
		StreamSystem.log("Got raw ID3 tag",15,logTag);
		OctoBuffer slice = new OctoBuffer(id3Tag);
		ID3v2Tag tag;
		try {
			tag = new ID3v2Tag(slice);
		} catch (ContextException ex) {
			StreamSystem.log("Got ID3 tags but couldn't parse them",20,logTag);
			return;
		}

		// Check for single Prirono frames
		Id3v2TextInformation typeFrame = (Id3v2TextInformation) tag.findFrame("0CTY");
		type = typeFrame == null ? null : typeFrame.getText();

		Id3v2TextInformation dataFrame = (Id3v2TextInformation) tag.findFrame("0CCB");
		data = dataFrame == null ? null : dataFrame.getText();

		Id3v2TextInformation appInfoFrame = (Id3v2TextInformation) tag.findFrame("0CPD");
		appInfo = appInfoFrame == null ? null : appInfoFrame.getText();

		Id3v2TextInformation xmlInfoFrame = (Id3v2TextInformation) tag.findFrame("0CXL");
		xmlInfo = xmlInfoFrame == null ? null : xmlInfoFrame.getText();

		// If this was a single frame add it to the list
		if (type != null) {
			// Only a present type frame leads to addId3Frame, which then also drops the signal
			// when appInfo is null.
			addId3Frame(c1, type, data, appInfo, xmlInfo);
		}

		// Now, check for combined Prirono frames
		Id3v2TextInformation combinedFrame = (Id3v2TextInformation) tag.findFrame("0CSS");
		String combined = combinedFrame == null ? null : combinedFrame.getText();
		if (combined != null) {
			StreamSystem.log("Got 0CSS ID3",20,logTag);

			// Parse elements in the CSS frame
			try {
				// On a parse failure, the signals completed before the failing entry stay in c1;
				// the one still being collected is lost.
				parseSignalBlock(c1, combined);
			} catch (ContextException ex) {
				StreamSystem.log("Failed to parse combined signal " + ex.getMessage(),15,logTag);
			}
		}

		// Send the Prirono signalling elements to the client code
		while (!c1.isEmpty()) {
			PendingSignal sig = (PendingSignal) c1.removeFirst();
			try {
				// StreamSignal is built from the type, the 0CCB text as callback and the 0CXL
				// text; the 0CPD value serves only as the filter in addId3Frame.
				StreamSignal streamSignal = new StreamSignal(sig.type, sig.xmlCallback, sig.xmlInfo);
				if (streamSignal.callback != null && playSession != null) {
					StreamSystem.log("Sending stream signal " + streamSignal.callback,20,logTag);
					// A signal callback is sent only while a play session exists; otherwise the
					// signal is still passed to the listener below.
					playSession.sendXml(streamSignal.toXmlNode(-1L));
				}

				gotStreamSignal(sig.type, streamSignal.data);
			} catch (ContextException ex) {
				StreamSystem.log("Failed to send stream signal " + ex.getMessage(),10,logTag);
			}
		}
	}

	/**
	 * Parses 0CSS text made of key&value entries, each ended by &\n&. Example:
	 * "0CTY&a&\n&0CPD&p&\n&" yields the entries 0CTY=a and 0CPD=p, and the final call adds signal
	 * a with pid p. Text without a trailing terminator throws, as does an entry without &.
	 */
	private static void parseSignalBlock(RingList c1, String combined) throws ContextException {
		String type = null, data = null, appInfo = null, xmlInfo = null;
		while (combined.length() != 0) {
			int index = combined.indexOf("&\n&");
			if (index == -1) {
				throw new ContextException("Didn't get expected terminator &\n& in 0CSS " + combined);
			}

			String frame = combined.substring(0, index);
			combined = combined.substring(index + "&\n&".length());

			index = frame.indexOf("&");
			if (index == -1) {
				throw new ContextException("Didn't get expected key-value separator& in 0CSS + " + frame);
			}

			String key = frame.substring(0, index);
			// Only the first & separates key from value, so a value may itself contain &.
			String value = frame.substring(index + "&".length());

			if (key.equals("0CTY")) {
				// Add the collected frame so far, reset and get the type for the next
				addId3Frame(c1, type, data, appInfo, xmlInfo);
				type = null;
				data = null;
				appInfo = null;
				xmlInfo = null;

				type = value;
			} else if (key.equals("0CCB")) {
				data = value;
			} else if (key.equals("0CPD")) {
				appInfo = value;
			} else if (key.equals("0CXL")) {
				xmlInfo = value;
			} else {
				StreamSystem.log("Got unknown key " + key + " in 0CSS frame with value " + value,20,"stmpl");
			}
		}

		// Add the last collected frame
		addId3Frame(c1, type, data, appInfo, xmlInfo);
	}

	@Override
	public void gotUrl(String url, long bwThreshold, prirono.osa2.listeners.MediaPlaybackEvents listener) {
		log("StreamPlayer " + this.streamId + " got new live url: " + url,15,logTag);
		if(this.streamPlayerListener == null) {
			log("Should have called the streamplayer listener with a new url, but no listener was registered. ",10,logTag);
		}else{
			this.streamPlayerListener.gotUrl(url, bwThreshold, listener);
		}

		// Status byte 4 is set on the controller even when no listener is registered.
		controller.setStatus((byte) 4);

	}

	/**
	 * Decodes a 0CSS frame as UTF-8 for encoding 3 or Latin-1 for encoding 0, then parses it and
	 * sends the signals the same way handleId3Tag does. Other frame ids are only logged and send
	 * nothing.
	 */
	public void gotId3TextFrame(String frameId, byte[] data, byte encoding, boolean keepContents) {
		RingList c1 = new RingList();
		
		if (frameId.equals("0CSS")) {
			String txt = null;
			if (encoding == 3) { //utf8
				txt = Base.fromUtf8(data);
			} else if (encoding == 0) { //latin1
				txt = StringMisc.decodeLatin1(data, 0, data.length);
			}else {
				log("gotID3TextFrame does not support used encoding:"+encoding,10,logTag);
				return;
			}
			
			try {
				// Trimming means a trailing newline after the last &\n& does not leave
				// unterminated text that would throw.
				parseSignalBlock(c1, txt.trim());
			} catch (ContextException exp) {
				StreamSystem.log("Failed to parse aggregated streamsignal " + exp.getMessage(),15,logTag);
			}
		} else {
			log("gotID3TextFrame only supports 0CSS frames",10,logTag);
		}
		
		// Send the Prirono signalling elements to the client code
		while (!c1.isEmpty()) {
			PendingSignal sig = (PendingSignal) c1.removeFirst();
			try {
				StreamSignal streamSignal = new StreamSignal(sig.type, sig.xmlCallback, sig.xmlInfo);
				if (streamSignal.callback != null && playSession != null) {
					StreamSystem.log("Sending stream signal " + streamSignal.callback,20,logTag);
					playSession.sendXml(streamSignal.toXmlNode(-1L));
				}

				gotStreamSignal(sig.type, streamSignal.data);
			} catch (ContextException ex) {
				StreamSystem.log("Failed to send stream signal " + ex.getMessage(),10,logTag);
			}
		}
	}

	@Override
	public void resolvedNoSeek(boolean acceptNoSeekRequest, String problemMessage) {
		if(this.streamPlayerListener == null) {
			log("Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ",10,logTag);
		}else{
			this.streamPlayerListener.resolvedNoSeek(acceptNoSeekRequest, problemMessage);
		}
	}
	
	protected StreamPlayer(StreamSystem system, String streamId, StreamManager controller) {
		super("pull",system,controller);
		this.streamId = streamId;
		this.controller = controller;
		log("Created new StreamPlayer for "+streamId+". (internal id count "+id+")",15,logTag);
	}

	protected void playAbort() {
		log("playAbort called",15,logTag);
		if (!this.isShutDown()) {
			if (playSession != null && playSession.isActive() && playSession.isStarted()) {
				// A started, active session is stopped with the userstop reason, which
				// attachSession checks to avoid resuming it. Otherwise the pending session is
				// simply dropped.
				playSession.stop(StopReason.of(StandardProblems.userStop()));
			} else {
				this.playSession = null;
			}
		}
	}

	/**
	 * The stored playFlag becomes the QoS stream-start reporting flag of the new play session.
	 */
	protected void beginPlay(byte mode, long optionalParam) {
		newPlaySession(mode, optionalParam, playFlag);

	}

	/* Computes the player validation from the client validation string.
	 *
	 * The hex-encoded value is returned, or an empty string
	 * on failure.
	 */
	@Override
	public String computeValidation(String cValue) {
		String re = "";
		if (validationValue == null || validationMethod == null) {
			StreamSystem.log("Missing value. Cannot compute player validation.",10,logTag);
		} else if (validationMethod.equals("m1")) {
			// validationValue, converted by Base.toBytes, is the hasher key and cValue is the
			// hashed input; the digest is returned as hex.
			byte[] osaValue = Base.toBytes(validationValue);
			KeyedHasher hmac;
			try {
				hmac = new KeyedHasher(64, CryptoFactory.getSecureRandom(), 16, osaValue.length, new OctoBuffer(osaValue));
				hmac.readBytes4(Base.toBytes(cValue));
				re = Base.toHex(hmac.getDigest());
			} catch (EndOfBufferException exp) {
				StreamSystem.logTo(exp,"Computing player validation failed unexpectedly, method: " + validationMethod,5,logTag);
			}
		} else {
			StreamSystem.log("Missing method. Cannot compute player validation.",10,logTag);
		}
		return re;
	}

	// Starts a new play session when a player request arrives.
	@Override
	public void handlePlayerRequest() {
		log("Stream player was asked to handle playerreq. We start to play. ",15,logTag);
		// Uses mode 7, position 0 and reporting flag false. Unlike beginPlay, it does not use the
		// stored playFlag.
		newPlaySession((byte) 7, 0L, new Boolean(false));
	}

	@Override
	public void gotStreamConfiguration(String streamConfig) {
		if(this.streamConfigurationListener == null) {
			log("Should have called the streamplayer streamConfigurationListener, but no listener was registered. ",15,logTag);
		}else{
			log("Calling streamConfigurationListener. ",15,logTag);
			this.streamConfigurationListener.gotStreamConfiguration(streamConfig);
		}
	}

	// Updates the duration; -1 is ignored.
	@Override
	public void gotOnDemandDuration(long newDuration) {
		// Only a changed value is stored and passed to the listener, so repeated reports of the
		// same duration notify once.
		if (newDuration!=-1) {
			log("StreamPlayer " + this.streamId + " got duration : " + newDuration,15,logTag);
			if(duration!=newDuration){
				this.duration = newDuration;
				if(this.streamPlayerListener != null) {
					this.streamPlayerListener.gotOnDemandDuration(this.duration);
				}else{
					log("Should update file duration, but we had no listener registered. ",10,logTag);
				}
			}
		}
	}

	@Override
	public void gotTimeInfo(TimeInfo info) {
		if(this.timeInfoListener != null) {
			this.timeInfoListener.gotTimeInfo(info);
		}
	}

	@Override
	public void gotStreamInfo(String url, String encodingParameters){
		if(this.streamInfoListener == null){
			log("We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.",15,logTag);
		}else{
			this.streamInfoListener.gotStreamInfo(url, encodingParameters);
		}

	}

	@Override
	public void resolvedOsaSeek(boolean acceptOsaSeekRequest, long newTimeToPlay,String problemMessage) {
		if(this.streamPlayerListener == null) {
			log("Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ",10,logTag);
		}else{
			this.streamPlayerListener.resolvedOsaSeek(acceptOsaSeekRequest, newTimeToPlay, problemMessage);
		}
	}

	@Override
	public void resolvedNativeSeek(boolean b,String msg){
		if(this.streamPlayerListener == null) {
			log("Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ",10,logTag);
		}else{
			this.streamPlayerListener.resolvedNativeSeek(b, msg);
		}
	}

	protected void requestTimeInfo(TimeInfoListener liveInputFlag) {
		if (playSession != null) {
			// The given listener goes to the current play session with the flag true; without a
			// play session the request is only logged.
			playSession.requestTimeInfo(true, liveInputFlag);
		}else{
			log("Could not request time info since we have no play session.",15,logTag);
		}
	}

	/**
	 * Logs every candidate, then appends it to c1 only when both type and appInfo are present. A
	 * frame without a type is dropped after the log line.
	 */
	private static void addId3Frame(RingList c1, String type, String data, String appInfo, String xmlInfo) {
		StreamSystem.log(new StringBuilder("Got ID3 Frame type:").
				append(type == null ? "(null)" : type)
				.append("  XMLcallback: ")
				.append(data == null ? "(null)" : data)
				.append("  PID: ")
				.append(appInfo == null ? "(null)" : appInfo)
				.append("  XMLinfo: ")
				.append(xmlInfo == null ? "(null)" : xmlInfo).toString(),20,"stmpl");

		if (type != null) {
			if (appInfo == null) {
				StreamSystem.log("Got Prirono ID3 information without pid",10,"stmpl");
			} else {
				PendingSignal frame = new PendingSignal(type, data, appInfo, xmlInfo);
				c1.addLast(frame);
			}
		}
	}

	protected void putAppParam(String key, String value) {
		this.appParams.put(key, value);
	}

	protected void setOpenAttribute(String key, String value) {
		this.openParams.put(key, value);
	}

	/**
	 * Open attributes, added to the open message of each new pull session.
	 */
	@Override
	public HashMap getOptions() {
		return openParams;
	}

	public PlayState getPlayState() {
		return playState;
	}

	/**
	 * The QosStatistic is given the new session and also set back on it as its pull helper. The
	 * session is fully set up before setPlaying hands it to an existing pull session, and
	 * ensureInitialized runs last.
	 */
	private void newPlaySession(byte mode, long positionToPlay, Boolean autoplay) {
		playSession = new PlaySession(mode, positionToPlay, component);
		playSession.setListeners(this);
		QosStatistic playControl = new QosStatistic(playSession, component);
		playControl.setReportingStreamStart(autoplay);
		playSession.setPullHelper(playControl);

		playSession.addParams(this.playParams);
		playSession.onStartRunnable = new MarkLiveTask(this);

		PlaySession closedSession = playSession;
		playSession.addCallback(new PlaySessionClosedTask(this,closedSession));
		if(!clips.isEmpty()){
			for(int i=0;i<clips.size();i++) {
				log("Adding clip to new play session. Clip: " + clips.get(i),15,logTag);
				playSession.addClip((String) clips.get(i));
			}
			clips.clear();
		}
		// Without a pull session yet, attachSession later passes playSession to setPlaying.
		if (this.pullSession != null) {
			this.pullSession.setPlaying(playSession);
		}
		ensureInitialized();
	}

	/**
	 * A play requested before initialize starts the session.
	 */
	private void ensureInitialized() {
		if (!isStarted()) {
			start();
		}
	}

	/*
	 * Sets the method and value used for player validation.
	 */
	public void setValidation(String m, String v) {
		this.validationMethod = m;
		this.validationValue = v;
	}

	@Override
	public void gotMultiStreamInfo(String[] ids, int[] bitrates){
		if(this.multiStreamInfoListener == null){
			log("We got some multi stream stream info (" + ids.length + " basestreams), but no multiStreamInfoListener was registered on the StreamPlayer.",15,logTag);
		}else{
			log("Calling multiStreamInfo listener with new info (" + ids.length + " basestreams).",15,logTag);
			this.multiStreamInfoListener.gotMultiStreamInfo(ids, bitrates);
		}
	}

	protected void putPlayParam(String key, String value) {
		playParams.put(key, value);
	}

	/**
	 * Builds the app validation value: an HMAC keyed with PM_OPEN_APP_VALIDATE_SECRET over 20
	 * random bytes and the app id, wrapped in random padding whose lengths come from random draws,
	 * then Base64 encoded. If the hasher cannot be created, an empty string is returned.
	 */
	private String computeVValue(String AppId){
		// [random 1] [b1 1] [d2 len2] [rVal 20] [d3 len] [hmac] [d4 len]
		Random rnd2 = new SecureRandom();
		String vValue = "";
		KeyedHasher hmac;
		try {
			hmac = KeyedHasher.create(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET.length, new ByteArray(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET));
		} catch (EndOfBufferException exp) {
			return vValue;
		}

		byte[] rVal = new byte[20];
		rnd2.nextBytes(rVal);

		// Compute the HMAC over rVal and the app id
		hmac.readBytes4(rVal);
		hmac.readBytes4(AppId.getBytes());
		byte[] d = hmac.getDigest();

		// b1 is written into the output at index 1, and the d3 and d4 length follows from it. For
		// example, b1 200 gives 200/8 = 25, 25 % 4 = 1, so len = 2.
		int int_b1 = rnd2.nextInt(256);
		int int_b2 = (int_b1 / 8); // 8bit -> 5bit
		int int_b4 = int_b2 % 4; // 5bit -> 2bit
		int len = 1 + int_b4;
		// len2 is 1 to 3. data holds one leading random byte plus d2, d3 and d4, which is len2 + 1
		// + 2*len bytes; with len2 2 and len 2 that is 7.
		int len2 = 1 + rnd2.nextInt(3);
		int len3 = len2 + 1 + len * 2;

		byte[] data = new byte[len3];

		// Random padding data
		rnd2.nextBytes(data);

		// Construct validation based on calculations
		byte[] finBuf = new byte[len3 + 40 + 1];
		finBuf[0] = data[0]; //First char is random
		finBuf[1] = (byte) int_b1; // Then the b1 value
		System.arraycopy(data, 1, finBuf, 2, len2); // d2
		System.arraycopy(rVal, 0, finBuf, len2 + 2, rVal.length); // rVal
		// d3 and d4 come from data after its first byte and d2, so each data byte is used exactly
		// once.
		System.arraycopy(data, len2 + 1, finBuf, len2 + 2 + rVal.length, len); // d3
		System.arraycopy(d, 0, finBuf, len2 + 2 + rVal.length + len, d.length); // HMAC
		System.arraycopy(data, len2 + 1 + len, finBuf, len2 + 2 + rVal.length + len + d.length, len); // d4

		vValue = Base.toBase64(finBuf);
		return vValue;
	}
	
	protected void putOptionParam(String key, String value){
		optionParams.put(key, value);
	}

	/**
	 * Stores method android and the computed vvalue as app params, which attachSession passes to
	 * the next pull session. An empty vvalue is stored if the hasher cannot be created.
	 */
	public void doAppValidation(String AppId){
		StreamSystem.log("Doing app validation with app id " + AppId,15,logTag);
		putAppParam("method", "android");
		putAppParam("vvalue", computeVValue(AppId));
		StreamSystem.log("Doing app validation with computed vvalue",15,logTag);
	}

	@Override
	public void setPlayState(PlayState newState) {
		this.playState = newState;
	}

	@Override
	public boolean handleServerCommand(String command,XmlNodeView p) {
		boolean re = true;
		if (command.equals("playbyosa")) {
			Problem osaUrlProblem = StandardProblems.playByOsa(new String[]{p.getOrDefault("par", ""), p.getOrDefault("stream", "")});
			log(this + " constructed problem: " + osaUrlProblem.toString(),15,logTag);
			reportProblem(osaUrlProblem);
		} else {
			re = false;
		}
		return re;
	}

	@Override
	public void gotBaseStreamInfo(String baseStreamId, int bitrate) {
		if(this.multiStreamInfoListener == null){
			log("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.",15,logTag);
		}else{
			this.multiStreamInfoListener.gotBaseStreamInfo(baseStreamId, bitrate);
		}

	}

	/**
	 * A null authHash reports config problem 2413 and keeps the previous values; after shutdown
	 * the call does nothing.
	 */
	protected void setAuthorization(String authInfo, String authHash) {
		if (!this.isShutDown()) {
			if (authHash==null ) {
				log("Could not set authorization, since the provided authHash was null!. ",5,logTag);
				reportProblem(StandardProblems.configError(2413,"authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null."));
			} else {
				this.authInfo = authInfo == null ? "" : authInfo;
				this.authHash = authHash;
				if (this.pullSession != null) {
					log("Setting auth on already available session. ",15,logTag);
					this.pullSession.setAuthInfo(authInfo,authHash);
				}
			}
		}
	}

	@Override
	public void gotStreamSignal(String type, XmlNodeView signal) {
		if(this.streamSignalListener == null) {
			log("We got stream signal of type "+type+", but no streamSignalListener was registered on the StreamPlayer.",15,logTag);
		}else{
			String str=signal==null?"":" and xml "+ signal.toXmlString();
			log(new StringBuilder("Calling StreamSignal listener with type ").append(type).append(str).toString(),15,logTag);
			this.streamSignalListener.gotStreamSignal(type, signal);
		}
	}

	@Override
	public String getLogTag(){
		return logTag;
	}
	@Override
	public boolean isPlayer(){
		return true;
	}
	@Override
	public String getValidationMethod(){
		return validationMethod != null ? validationMethod : "";
	}

	@Override
	public void gotUMetaData(String type, String command, ClientInfo player) {
		if (this.uMetaDataListener != null) {
			this.uMetaDataListener.gotUMetaData(type, command, player);
		}
	}

	@Override
	protected ProtocolSession getPullSession() {
		return pullSession;
	}
	static PlaySession getPlaySession(StreamPlayer parent) {
		return parent.playSession;
	}

	static StreamManager getController(StreamPlayer parent) {
		return parent.controller;
	}

	/**
	 * One signal collected from ID3 frames, waiting to be sent.
	 */
	private static final class PendingSignal {
		final String type;
		final String xmlCallback;
		final String appInfo;
		final String xmlInfo;

		PendingSignal(String type, String xmlCallback, String appInfo, String xmlInfo) {
			this.type = type;
			this.xmlCallback = xmlCallback;
			this.appInfo = appInfo;
			this.xmlInfo = xmlInfo;
		}
	}
}
