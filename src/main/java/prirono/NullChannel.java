/*
 * Channel that moves no data between its from and to endpoints: writes from a BinaryReader are
 * skipped and counted as done while open, write returns -1, and an interest change with a waiting
 * write handler schedules a PollLoop.
 */
package prirono;

import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

/**
 * This class doesn't send or receive anything.
 */
public final class NullChannel extends InterestedChannel {

	@Override
	protected void onClose2() {
		// Only a close after EOF was written schedules the 40103 code task.
		if (this.isEofWritten())
			this.component.scheduleMT(this.codeTask(40103, "Null shutdown because EOF was written"));
	}

	@Override
	public int writeTo(BinaryReader binaryReader2, int i) {
		// Skips i bytes of input and reports the skipped count as written; a closed channel
		// reports 0.
		return this.isClosed() ? 0 : (int) binaryReader2.skipBytes((long) i);
	}

	@Override
	public int write(OctoBuffer byteBuffer, int i) {
		return -1;
	}

	@Override
	public ComponentFactory getOutbound() {
		return this.from;
	}

	@Override
	public String toString() {
		return "NullChannel " + this.from + " --> " + this.to;
	}

	@Override
	protected void onInterestChanged() {
		if (this.writeHandler != null)
			this.component.scheduleMT(new PollLoop(this));
	}

	@Override
	public int getPriority() {
		return 1000;
	}

	@Override
	public ComponentFactory getInbound() {
		return this.to;
	}

	public NullChannel(SyncTsComponent graph, Keyed resultHandler,
			ComponentFactory from, ComponentFactory to) {
		super(graph);
		this.from = from;
		this.to = to;
		this.shutdownWith(resultHandler);
	}

	private ComponentFactory from;
	private ComponentFactory to;

}
