package prirono.osa2.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StatusChangedListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.session.ClientInfo;
import prirono.session.Problem;
import prirono.session.TimeInfo;
import prirono.util.xml.XmlNodeView;

/**
 * Every listener of a stream player, recording each callback as a line ("gotUrl OFFSET URL",
 * "status OLD>NEW", "problem ERRNO", ...) and keeping the objects the callbacks carry.
 * {@link #await} takes the lines in order.
 */
final class PlayerEvents implements StreamPlayerListener, StatusChangedListener, ProblemListener,
		MultiStreamInfoListener, StreamInfoListener, StreamConfigurationListener, UMetaDataListener,
		StreamSignalListener, TimeInfoListener {
	private final List<String> lines = new ArrayList<String>();
	private int next;
	volatile MediaPlayerListener media;
	volatile Problem problem;
	volatile ClientInfo clientInfo;
	volatile XmlNodeView signal;
	volatile TimeInfo timeInfo;

	/** Registers every listener on the player. */
	PlayerEvents on(StreamPlayer player) {
		player.setListener(this);
		player.setStatusChangedListener(this);
		player.setProblemListener(this);
		player.setMultiStreamInfoListener(this);
		player.setStreamInfoListener(this);
		player.setStreamConfigurationListener(this);
		player.setUMetaDataListener(this);
		player.setStreamSignalListener(this);
		return this;
	}

	private synchronized void add(String line) {
		lines.add(line);
		notifyAll();
	}

	/** Waits for the next line, after the last one awaited, that starts with the prefix. */
	synchronized String await(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			for (; next < lines.size(); next++) {
				if (lines.get(next).startsWith(prefix))
					return lines.get(next++);
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				throw new AssertionError("no '" + prefix + "' in " + lines);
			wait(left);
		}
	}

	/** How many lines so far start with the prefix. */
	synchronized int count(String prefix) {
		int n = 0;
		for (String line : lines)
			if (line.startsWith(prefix))
				n++;
		return n;
	}

	@Override
	public void gotNewOnDemandStreamDuration(long millis) {
		add("duration " + millis);
	}

	@Override
	public void gotUrl(String url, long offset, MediaPlayerListener listener) {
		media = listener;
		add("gotUrl " + offset + " " + url);
	}

	@Override
	public void resolvedNoSeek(boolean live, String player) {
		add("resolvedNoSeek " + live + " " + player);
	}

	@Override
	public void resolvedNativeSeek(boolean live, String player) {
		add("resolvedNativeSeek " + live + " " + player);
	}

	@Override
	public void resolvedOsaSeek(boolean live, long window, String player) {
		add("resolvedOsaSeek " + live + " " + window + " " + player);
	}

	@Override
	public void statusChanged(byte oldStatus, byte newStatus) {
		add("status " + oldStatus + ">" + newStatus);
	}

	@Override
	public void gotProblem(Problem p) {
		problem = p;
		add("problem " + p.getErrorCode());
	}

	@Override
	public void gotMultiStreamInfo(String[] names, int[] bitrates) {
		add("multi " + Arrays.toString(names) + " " + Arrays.toString(bitrates));
	}

	@Override
	public void gotBaseStreamInfo(String name, int bitrate) {
		add("base " + name + " " + bitrate);
	}

	@Override
	public void gotStreamInfo(String source, String mcastStatus) {
		add("info " + source + " " + mcastStatus);
	}

	@Override
	public void gotStreamConfiguration(String config) {
		add("config " + config);
	}

	@Override
	public void gotUMetaData(String type, String umeta, ClientInfo info) {
		clientInfo = info;
		add("umeta " + type + " " + umeta);
	}

	@Override
	public void gotStreamSignal(String type, XmlNodeView data) {
		signal = data;
		add("signal " + type);
	}

	@Override
	public void gotTimeInfo(TimeInfo info) {
		timeInfo = info;
		add("time " + (info.isLive ? "live" : "ond"));
	}
}
