package prirono;

/**
 * Read-readiness callback that drops itself once reading should stop.
 */
public class ChannelReadTask implements Action {

	public void perform() {
		/*
		 * If reading should end, a read is pending or the owner is suspended, remove the listener. Otherwise read
		 * what is available and notify the reader.
		 */
		if (owner.isFailed() || ConnectionHandle2.hasPendingRead(owner) || ConnectionHandle2.isSuspended(owner)) {
			ConnectionHandle2.handlerOf(owner).removeListener(this);
		} else {
			// Reads at most 32768 bytes per call; blocking is set only if something arrived.
			if (ConnectionHandle2.readAvailable(owner, 32768) > 0) {
				ConnectionHandle2.setBlocking(owner, true);
			}
			ConnectionHandle2.readerOf(owner).onStart();
		}
	}

	ChannelReadTask(ConnectionHandle2 connectionHandle2) {
		owner = connectionHandle2;
	}

	final ConnectionHandle2 owner;
}
