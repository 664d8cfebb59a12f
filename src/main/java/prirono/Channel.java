package prirono;

import prirono.util.OctoBuffer;

/**
 * A byte channel: reads into buffers (DataChannel), writes from readers (Channel3), and can be
 * moved to another component.
 */
public interface Channel extends DataChannel, Channel3, RequestHolder {
	/**
	 * Hands this channel and the buffered data to the handler on the target component; returns
	 * false when the channel cannot be moved.
	 */
	boolean process(SyncTsComponent target, OctoBuffer buffer, ChannelHandler handler);

	/** The far end of the channel. */
	ComponentFactory getInbound();

	/** The local end of the channel. */
	ComponentFactory getOutbound();

	boolean isRunning();
}
