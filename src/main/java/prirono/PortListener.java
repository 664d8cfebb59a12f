package prirono;

import prirono.util.OctoBuffer;

/**
 * Takes the connections accepted on a tunnel port and relays HTTP between each of them and the
 * target, counting the bytes into the batch.
 */
public final class PortListener implements ChannelHandler {
	private final OperationBatch batch;
	private final Encodable target;

	public PortListener(OperationBatch batch, Encodable target) {
		this.batch = batch;
		this.target = target;
	}

	/**
	 * Requests and responses are passed on unchanged; response bodies go out chunked.
	 */
	public void handle(OctoBuffer buf, Channel channel) {
		ConnectAttempt attempt = new ConnectAttempt(channel.getRequest(), channel, target, new ChannelHandler2(), new ChannelHandler2(),
				OperationBatch.getSegmentCounter(batch), OperationBatch.getTotalCounter(batch));
		attempt.start();
	}

	@Override
	public String toString() {
		return "HTTP tunnel to " + target;
	}
}
