package prirono;

public class FlushTask2 extends CancelableTask {

	@Override
	protected void execute() {
		// Runs the read handler while data is pending, then reads up to 32768 more and loops; stops
		// at the end of the stream or when nothing more arrives.
		while (true) {
			if (ConnectionHandle2.getReadHandler(this.owner) != null
					&& ConnectionHandle2.checkEnd(this.owner)
					&& ConnectionHandle2.invokeHandlerOf(this.owner))
				continue;

			if (ConnectionHandle2.isEof(this.owner))
				break;
			if (ConnectionHandle2.getReadHandler(this.owner) != null
					&& ConnectionHandle2.readChunkOf(this.owner, 32768) != 0)
				ConnectionHandle2.setDataPending(this.owner, true);
			else
				break;
		}

		// Sets the read interest again, unless it is set already, while a handler waits and the
		// stream has not ended.
		if (!ConnectionHandle2.isEof(this.owner)
				&& ConnectionHandle2.getReadHandler(this.owner) != null
				&& !ConnectionHandle2.getConnection(this.owner).isOpen())
			ConnectionHandle2.getConnection(this.owner).addListener(
					ConnectionHandle2.getReadCallback(this.owner));
	}

	final ConnectionHandle2 owner;

	FlushTask2(ConnectionHandle2 connection2,
			Channel2 channel3) {
		super(channel3);
		this.owner = connection2;
	}
}
