package prirono;

import prirono.util.OctoBuffer;

/**
 * Static helpers for channels.
 */
public final class ChannelUtil {
	private static final StopReason FIN_TIMEOUT = new StopReason("Timeout waiting for FIN");

	private ChannelUtil() {
	}

	/**
	 * Writes as much of the buffer as the channel takes; returns the bytes written.
	 */
	public static int send(Channel3 channel, OctoBuffer buffer) {
		int total = 0;
		int n;
		while (!buffer.isEmpty() && (n = channel.readFrom(buffer)) > 0)
			total += n;
		return total;
	}

	/**
	 * Writes what the channel takes of the remaining data, then ends the channel's output.
	 */
	public static void flushRemaining(Channel3 channel, OctoBuffer buffer) {
		send(channel, buffer);
		channel.connect();
	}

	/**
	 * Lets go of a channel handed to another owner: no write listener of ours stays on it.
	 */
	public static void release(Channel3 channel) {
		channel.removeListener((Refreshable) null);
	}

	/**
	 * The reason a socket is aborted with when the peer's FIN does not come in time.
	 */
	public static StopReason timeoutReason() {
		return FIN_TIMEOUT;
	}
}
