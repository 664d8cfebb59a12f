/*
 * Gathers what the player listeners need about a stream from two inputs: the server's "listeninfo"
 * reply to the "listen" command sent in onStart, and the player choice passed to setPlayer. Each
 * input calls resolve, which reports once both are present, unless an on-demand osa-seek stream
 * still lacks a duration and waits for setResolvedDuration. Reporting delivers multistream info,
 * user config and one resolved* call, then runs tasks queued through runWhenResolved and succeeds
 * the attempt. The server clock offset and thumbnail settings serve thumbnail url lookups.
 */
package prirono.session;

import prirono.AttemptBase;
import prirono.client.NodeConsumer;
import prirono.client.ProtocolConstants;
import prirono.j.util.LongMap;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamPlayerEvents;
import prirono.util.StringMisc;
import prirono.util.TimeFormat;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PlayState extends AttemptBase implements NodeConsumer, ProtocolConstants {

	private final PullSession2 session;
	private final StreamPlayerEvents playerListener;
	private final StreamConfigurationListener configListener;
	private final MultiStreamInfoListener multiStreamListener;

	private boolean live = false;
	private boolean onDemand = false;
	private XmlNodeView userConfig;
	private long minLatency;
	private long maxLatency;
	private LongMap multiStreamInfo;
	private long durationMillis;

	/**
	 * Server wallclock minus local time at receipt of listeninfo; -1 means no wallclock was given,
	 * and offset-based thumbnail lookups then return null.
	 */
	private long serverOffsetMillis = -1;
	private String thumbnailUrl = null;
	private int thumbnailInterval = -1;

	/**
	 * Both flags must be true before resolve reports anything.
	 */
	private boolean listenInfoOk = false;
	private boolean playerIdSet = false;
	private PlayerInfo player;
	private boolean nativeSeek;
	private boolean osaSeek;
	private boolean cuePoints;

	/**
	 * Once true, runWhenResolved runs tasks immediately and canResolveFromUrl is false.
	 */
	private boolean resolved = false;

	/**
	 * Tasks waiting for resolution; resolve runs them once and clears the set.
	 */
	private final HashArraySet pendingTasks = new HashArraySet(5);
	/**
	 * Set by setResolvedDuration; it makes canResolveFromUrl false, so only the first url duration
	 * is taken.
	 */
	private boolean durationFromUrl;

	public PlayState(PullSession2 session, StreamPlayerEvents playerListener,
			StreamConfigurationListener configListener, MultiStreamInfoListener multiStreamListener) {
		super(session.syncComponent);
		this.session = session;
		this.playerListener = playerListener;
		this.configListener = configListener;
		this.multiStreamListener = multiStreamListener;
		this.live = false;
		this.onDemand = false;
		this.userConfig = null;
		this.maxLatency = -1;
		this.minLatency = -1;
		this.durationMillis = -1;
		this.multiStreamInfo = null;
	}

	public boolean isResolved() {
		return this.resolved;
	}

	/**
	 * Runs the task synchronously when resolved, otherwise queues it for resolve.
	 */
	public void runWhenResolved(Runnable task) {
		if (isResolved()) {
			task.run();
		} else {
			this.pendingTasks.add(task);
		}
	}

	/**
	 * Accepted only while canResolveFromUrl holds. Setting durationFromUrl flips that condition,
	 * so resolve proceeds; a url duration of -1 still resolves, through the resolvedNoSeek branch.
	 */
	public void setResolvedDuration(long duration) {
		if (canResolveFromUrl()) {
			StreamSystem.log("listeninfo: Setting resolved duration from url: " + duration, 15, session.logTag);
			this.durationMillis = duration;
			this.durationFromUrl = true;
			resolve();
		}
	}

	/**
	 * Position is server time minus minLatency minus offset; null when the clock offset is
	 * unknown.
	 */
	public String thumbnailUrlForOffset(int offset) {
		long now = currentServerTime();
		return now == -1 ? null : thumbnailUrlAt(now - minLatency - offset);
	}

	/**
	 * The picture number is (interval + pos) / interval, one past the whole intervals elapsed for
	 * pos of 0 or more: interval 10000 and pos 25000 give 35000 / 10000 = 3, so the url plus "3".
	 */
	public String thumbnailUrlAt(long pos) {
		if (thumbnailUrl == null || thumbnailInterval == -1) {
			return null;
		}
		long nr = (thumbnailInterval + pos) / thumbnailInterval;
		return thumbnailUrl + nr;
	}

	/**
	 * On demand returns durationMillis, possibly -1; live with both latencies gives the window,
	 * e.g. minLatency 5000 and maxLatency 65000 give 60000; otherwise -1.
	 */
	public long getDuration() {
		return this.onDemand ?
				this.durationMillis :
				this.live && hasLatencies() ? getLiveDuration() : -1;
	}

	public boolean isOnDemand() {
		return this.onDemand;
	}

	private long getLiveDuration() {
		return this.maxLatency - this.minLatency;
	}

	private boolean hasLatencies() {
		return this.maxLatency != -1 && this.minLatency != -1;
	}

	private long currentServerTime() {
		return this.serverOffsetMillis != -1 ?
				System.currentTimeMillis() + this.serverOffsetMillis : -1;
	}

	/**
	 * Reports "no data" until resolve has succeeded the attempt.
	 */
	@Override
	public String toString() {
		String result;
		if (!isSucceeded()) {
			result = "no data";
		} else {
			String prefix = "";
			if (this.live) {
				prefix += "live, minLatency: " + this.minLatency +
						", maxLatency: " + this.maxLatency + ", ";
			} else if (this.onDemand) {
				prefix += "ond, duration: " + this.durationMillis + ", ";
			}
			if (this.multiStreamInfo == null) {
				result = prefix + "basestream, ";
			} else {
				result = prefix + "multistream (" +
						StringMisc.formatArray(this.multiStreamInfo.keys()) + "), ";
			}
			if (this.userConfig != null) {
				result += this.userConfig.toXmlString() + ", ";
			}
		}
		return result;
	}

	/**
	 * Registering as receiver before sending "listen" lets the reply reach accept.
	 */
	@Override
	protected void onStart() {
		addDependency(this.session.setReceiver(this, false));
		XmlNode listen = new XmlNode("e");
		listen.setAttribute("cmd", "listen");
		this.session.sendToTransport(listen);
	}

	/**
	 * Player settings are the second input; resolve may report right away if listeninfo already
	 * arrived.
	 */
	public void setPlayer(PlayerInfo player, boolean nativeSeek, boolean osaSeek, boolean cuePoints) {
		this.playerIdSet = true;
		this.player = player;
		this.nativeSeek = nativeSeek;
		this.osaSeek = osaSeek;
		this.cuePoints = cuePoints;
		resolve();
	}

	@Override
	public void accept(XmlNode message) {
		String cmd = message.getOrDefault("cmd", "");
		if (cmd.equals("listeninfo")) {
			// Taken before parsing so the clock offset measures from receipt.
			long now = System.currentTimeMillis();
			message.setAttribute("hasBeenHandled", "true");
			String type = message.getOrDefault("type", (String) null);
			if ("live".equals(type)) {
				this.live = true;
			} else if ("ond".equals(type)) {
				this.onDemand = true;
			} else {
				StreamSystem.log("listeninfo: Got unknown type in listeninfo: " + type,
						5, session.logTag);
				// An unknown type stops handling here, leaving listenInfoOk false so nothing
				// resolves from this message.
				return;
			}
			this.userConfig = message.findChildNamed("userconfig", (XmlNodeView) null);
			if (live) {
				minLatency = XmlAttributeParser.longOrDefault(message.getOrDefault("minlatency", "-1"), -1);
				maxLatency = XmlAttributeParser.longOrDefault(message.getOrDefault("maxlatency", "-1"), -1);
			} else {
				durationMillis = XmlAttributeParser.longOrDefault(message.getOrDefault("duration", "-1"), -1);
			}
			// E.g. wallclock 1000500 received at local time 1000000 gives an offset of 500.
			long wallclockMillis = XmlAttributeParser.getLongAttributeOrDefault(message, "wallclock", -1);
			if (wallclockMillis != -1) {
				this.serverOffsetMillis = wallclockMillis - now;
			}
			XmlNodeView msData = message.findChildNamed("multistream", (XmlNodeView) null);
			if (msData != null) {
				multiStreamInfo = new LongMap(0);
				// Each basestream needs a name and a bitrate; one missing either fails the attempt
				// and stops parsing.
				for (IIterator it = msData.getChildrenNamed("basestream").iterator(); it.hasNext();) {
					XmlNodeView bsData = (XmlNodeView) it.next();
					String name = bsData.getOrDefault("name", (String) null);
					int bitrate = XmlAttributeParser.parseIntOrDefault(bsData.getOrDefault("bitrate", "-1"), -1);
					if (name == null || bitrate == -1) {
						fail(prirono.client.problem.StandardProblems.protocolRejected("Basestream node of listeninfo error: " + message.toXmlString()));
						return;
					}
					this.multiStreamInfo.put(name, bitrate);
				}
			}
			XmlNodeView thumbData = message.findChildNamed("thumbnails", (XmlNodeView) null);
			if (thumbData != null) {
				this.thumbnailUrl = thumbData.getOrDefault("url", (String) null);
				if (this.thumbnailUrl == null) {
					fail(prirono.client.problem.StandardProblems.protocolRejected(
							"listeninfo message thumbnails child node had no 'url'" +
							" attribute. " + thumbData.toString()));
				}
				this.thumbnailInterval = XmlAttributeParser.getIntAttributeOrDefault(thumbData, "interval", -1);
				if (this.thumbnailInterval == -1) {
					fail(prirono.client.problem.StandardProblems.protocolRejected(
							"listeninfo message thumbnails child node had no 'interval'" +
							" attribute. " + thumbData.toString()));
				}
			}
			this.listenInfoOk = true;
			resolve();
		}
	}

	/**
	 * True only for an unresolved on-demand stream whose player uses osa seek without native seek,
	 * when listeninfo gave no duration and no url has supplied one; resolve waits in that state.
	 */
	public boolean canResolveFromUrl() {
		return !this.resolved
				&& this.listenInfoOk
				&& this.onDemand
				&& !this.nativeSeek
				&& this.osaSeek
				&& this.durationMillis == -1
				&& !this.durationFromUrl;
	}

	public PlayerInfo getPlayer() {
		return this.player;
	}

	/**
	 * Does nothing after shutdown or until both inputs are present.
	 */
	private void resolve() {
		if (isShutDown()) {
			return;
		}
		if (this.listenInfoOk && this.playerIdSet && !canResolveFromUrl()) {

			StreamSystem.log("listeninfo: Resolving now.", 15, session.logTag);
			if (this.multiStreamInfo != null) {

				// Map entries become parallel name and bitrate arrays in key order.
				String[] streamNames = new String[multiStreamInfo.size()];
				int[] bitrates = new int[multiStreamInfo.size()];

				Object[] keys = multiStreamInfo.keys();
				for (int i = 0; i < keys.length; i++) {
					streamNames[i] = (String) keys[i];
					bitrates[i] = (int) multiStreamInfo.get(streamNames[i]);
				}
				this.multiStreamListener.gotMultiStreamInfo(streamNames, bitrates);

			}

			if (this.userConfig != null) {
				this.configListener.gotStreamConfiguration(this.userConfig.toString());
			}

			// Live streams with both latencies pick native, then osa seek with the latency window;
			// missing latencies or neither seek mode give resolvedNoSeek.
			if (this.live) {
				if (hasLatencies()) {
					if (this.nativeSeek) {
						StreamSystem.log("listeninfo: Initializing live stream with native DVR " +
								"(" + TimeFormat.formatShortDuration(getLiveDuration()) + "). " +
								"Player-id: " + this.playerIdSet, 15, session.logTag);
						this.playerListener.resolvedNativeSeek(true, this.player.playerId);
					} else if (this.osaSeek) {
						StreamSystem.log("listeninfo: Initializing live stream with osa DVR: " +
								TimeFormat.formatShortDuration(getLiveDuration()) +
								" (minLat: " + TimeFormat.formatShortDuration(this.minLatency) +
								", maxLat: " + TimeFormat.formatShortDuration(this.maxLatency) + "). " +
								"(cue points?: " + this.cuePoints + "). " +
								"Player-id: " + this.playerIdSet, 15, session.logTag);
						this.playerListener.resolvedOsaSeek(true, getLiveDuration(), this.player.playerId);
					} else {
						StreamSystem.log("listeninfo: Listeninfo says that there is DVR, but " +
								"selplayertype says that neither native-seek nor osa-seek is possible. " +
								"(minLat: " + TimeFormat.formatShortDuration(this.minLatency) +
								", maxLat: " + TimeFormat.formatShortDuration(this.maxLatency) + "). " +
								"We tell the api-user that it is a non-DVR live stream.",
								10, session.logTag);
						this.playerListener.resolvedNoSeek(true, this.player.playerId);
					}
				} else {
					StreamSystem.log("listeninfo: Initializing live stream (without DVR). " +
							"Player-id: " + this.playerIdSet, 15, session.logTag);
					this.playerListener.resolvedNoSeek(true, this.player.playerId);
				}
			} else { // ondemand
				// On demand picks native seek, then osa seek if a duration is known from
				// listeninfo or a url; otherwise resolvedNoSeek.
				if (this.nativeSeek) {
					StreamSystem.log("listeninfo: Initializing on-demand native seek stream. " +
							"Player-id: " + this.playerIdSet, 15, session.logTag);
					this.playerListener.resolvedNativeSeek(false, this.player.playerId);
				} else if (this.osaSeek) {
					if (this.durationMillis != -1) {
						StreamSystem.log("listeninfo: Initializing on-demand osa seek stream. " +
								"Duration: " + TimeFormat.formatShortDuration(this.durationMillis) +
								"(is from url:" + durationFromUrl + ") . " +
								"Player-id: " + this.playerIdSet, 15, session.logTag);
						this.playerListener.resolvedOsaSeek(false, this.durationMillis, this.player.playerId);
					} else {
						StreamSystem.log("listeninfo: Neither listeninfo nor the first url had a duration for" +
								" this on-demand stream, but selplayertype says that osaseek is possible. ",
								10, session.logTag);
						this.playerListener.resolvedNoSeek(false, this.player.playerId);						
					}
				} else {
					StreamSystem.log("listeninfo: Selplayertype says that neither native-seek " +
							"nor osa-seek nor cue-points is possible for this ondemand stream. " +
							"(minLat: " + TimeFormat.formatShortDuration(this.minLatency) +
							", maxLat: " + TimeFormat.formatShortDuration(this.maxLatency) + "). " +
							"We tell the api-user that it is a non-DVR live stream.",
							10, session.logTag);
					this.playerListener.resolvedNoSeek(false, this.player.playerId);
				}
			}
			// resolved is set and the tasks copied and cleared before any runs, so a task calling
			// runWhenResolved runs at once instead of landing in the set being drained.
			this.resolved = true;
			if (!this.pendingTasks.isEmpty()) {
				Runnable[] tasks = new Runnable[this.pendingTasks.size()];
				this.pendingTasks.keys(tasks);
				this.pendingTasks.clear();
				for (int i = 0; i < tasks.length; i++) {
					tasks[i].run();
				}
			}
			succeed(40001);
		} else {
			StreamSystem.log("listeninfo: Can not report result (yet?). " +
					"Got listeninfo ok: " + this.listenInfoOk +
					", got player-id: " + this.playerIdSet, 15, session.logTag);
		}
	}
}
