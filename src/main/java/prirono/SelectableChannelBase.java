/*
 * Shared behaviour for connections backed by a java.nio selectable channel, which subclasses
 * supply through channel(). It covers switching blocking mode, closing, and registering with a
 * selector loop.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * Base for connections built on a java.nio selectable channel.
 */

public abstract class SelectableChannelBase extends StatusHolder implements
		SocketConnection {

	public final void setNoDelay(boolean onOff) {
		try {
			// Despite the method name, this sets blocking mode: true makes the channel blocking.
			// java.nio refuses to register a blocking channel with a selector, so a call with
			// false must come before createStream.
			channel().configureBlocking(onOff);
		} catch (ClosedChannelException e) {
			return;
		} catch (IOException e) {
			Log2.log((Object) ("When configureing blocking: " + e), (String) null, 138, "nio");
			return;
		}
	}

	abstract AbstractSelectableChannel channel();

	public void invoke() {
		try {
			AbstractSelectableChannel channel = channel();
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			Log2.log((Object) ("When closing socket: " + e), (String) null, 138, "nio");
		}
	}

	public final AbstractTask createStream(SelectionLoop loop) {
		NioSelectionKey current = null;
		try {
			// Registers with no interest operations. The loop must be a NioSelectorLoop, because
			// the cast fails for any other loop.
			current = new NioSelectionKey(this, loop, channel().register(
					((NioSelectorLoop) loop).selector, 0));

		} catch (ClosedChannelException e) {
			// The channel is already closed, so no key is created
			return null;
		}
		return current;
	}

}
