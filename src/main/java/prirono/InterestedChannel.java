/*
 * Channel built on read/write interest. connect runs onClose2 if the channel has closed, sets the
 * finished flag that isEofWritten reports, and clears the write handler. readFrom delegates to
 * writeTo with no effective limit, and write caps a single call at 100000 bytes. process refuses
 * any move and shuts down with code 40025.
 */
package prirono;

import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

public abstract class InterestedChannel extends ReadWriteInterest implements Channel {
	private boolean finished;

	public InterestedChannel(SyncTsComponent component) {
		super(component);
	}
	
	

	public final int readFrom(BinaryReader buffer) {
		return writeTo(buffer, Integer.MAX_VALUE);
	}

	public final void connect() {
		if (isClosed()) {
			onClose2();
		}
		finished = true;
		// The current handler is passed so that removeListener's mismatch check always lets the
		// clearing go through.
		removeListener(writeHandler);
	}
	public final int write(OctoBuffer src) {
		return write(src, 100000);
	}
	
	protected abstract void onClose2();

	protected final boolean isEofWritten() {
		return finished;
	}

	public final boolean process(SyncTsComponent channel2, OctoBuffer buffer, ChannelHandler channelhandler) {
		Log2.log("Attempt to move "+this+" to "+channel2, 5, "socksys");
		shutdownWithCode(40025);
		return false;
	}
}
