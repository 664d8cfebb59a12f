package prirono;

public class FlushTask2 extends CancelableTask {

	@Override
	protected void execute() {
		// Writes while possible, then refills up to 32768 and loops; stops when closed or nothing
		// more is filled.
		while (true) {
			if (ConnectionHandle2.channelOf(this.owner) != null
					&& ConnectionHandle2.canWrite(this.owner)
					&& ConnectionHandle2.writeNext(this.owner))
				continue;

			if (ConnectionHandle2.isClosed(this.owner))
				break;
			if (ConnectionHandle2.channelOf(this.owner) != null
					&& ConnectionHandle2.fill(this.owner, 32768) != 0)
				ConnectionHandle2.setPending(this.owner, true);
			else
				break;
		}

		// Schedules the task again only while open and not already scheduled, so it is never
		// queued twice.
		if (!ConnectionHandle2.isClosed(this.owner)
				&& ConnectionHandle2.channelOf(this.owner) != null
				&& !ConnectionHandle2.timerOf(this.owner).isScheduled())
			ConnectionHandle2.timerOf(this.owner).schedule(
					ConnectionHandle2.taskOf(this.owner));
	}

	final ConnectionHandle2 owner;

	FlushTask2(ConnectionHandle2 connection2,
			Channel2 channel3) {
		super(channel3);
		this.owner = connection2;
	}
}
