package prirono;

/**
 * Read-readiness callback that drops itself once reading should stop.
 */
public class ChannelReadTask implements Action {

	public void perform() {
		/*
		 * If reading should end, data is still pending or the stream has ended, remove the listener.
		 * Otherwise read what is available and schedule the reader.
		 */
		if (owner.isFailed() || ConnectionHandle2.isDataPending(owner) || ConnectionHandle2.isEof(owner)) {
			ConnectionHandle2.getConnection(owner).removeListener(this);
		} else {
			// Reads at most 32768 bytes per call; data is marked pending only if something arrived.
			if (ConnectionHandle2.readChunkOf(owner, 32768) > 0) {
				ConnectionHandle2.setDataPending(owner, true);
			}
			ConnectionHandle2.getSubscription(owner).schedule();
		}
	}

	ChannelReadTask(ConnectionHandle2 connectionHandle2) {
		owner = connectionHandle2;
	}

	final ConnectionHandle2 owner;
}
