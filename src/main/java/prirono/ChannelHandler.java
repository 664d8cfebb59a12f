package prirono;

import prirono.util.OctoBuffer;

/**
 * Receives the data of a buffer together with the Channel it arrived on.
 */

public interface ChannelHandler {

	public void handle(OctoBuffer buf, Channel channel);

}
