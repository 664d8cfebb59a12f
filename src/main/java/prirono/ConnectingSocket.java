/*
 * Connection attempt that completes when a socket arrives: onSocketConnected keeps the socket in
 * pendingAttempt and finishes with code 40001, while the failure methods abort with a status.
 * accept(StopReason) aborts with the reason, reports it together with the pending socket to
 * onAttemptStopped, and then clears pendingAttempt.
 */
package prirono;

public abstract class ConnectingSocket extends ForwardingQueue implements CombinedHandler, EventHandler {
	private SocketEndpoint pendingAttempt;
	public final SocketContext context;
	protected ConnectionSpec address;

	/** Fail and cancel all events. */
	public final void failWithCode(int statusCode) {
		// Codes that are not shutdown codes are logged and replaced by 40099 before failing.
		if (!StatusCodes2.isShutdownCode(statusCode)) {
			Log2.log(this + " tries to fail with strange status: "
					+ StatusCodes2.describe(statusCode), 5, "socksys");
			statusCode = 40099;
		}
		failWith(StatusFactory.create(statusCode));
	}

	/** Fail and cancel all events. */
	public final void failWith(Keyed status) {
		// Failing with Status.OK is logged and turned into the aborted status.
		if (status == Status.OK) {
			Log2.log(this + " tries to fail with strange status: " + status,
					5, "socksys");
			status = StatusCodes.abortedStatus;
		}
		this.abort(status);
	}

	@Override
	public final void accept(StopReason reason) {
		this.abort((Keyed) reason);
		onAttemptStopped(pendingAttempt, reason);
		this.pendingAttempt = null;
	}

	@Override
	public final void start() {
	}

	protected final void onSocketConnected(SocketEndpoint socket) {
		// A second completion while a socket is still held throws.
		if (this.pendingAttempt != null) {
			Assert.throwIfFalse(
					false,
					this + " completed twice: " + socket + " then "
							+ this.pendingAttempt);
		}
		// A socket that connects after the attempt was aborted is closed, not kept.
		if (isAborted()) {
			Log2.log("Aborted connection attempt succeeded: stopping " + socket, 15, "socksys");
			socket.onClose();
		} else if (socket.isFailed())
			onSocketFailed(socket, "socket");
		else {
			this.pendingAttempt = socket;
			if (this.context.system.config.verbose) {
				Log2.log("Connection completed: for " + this.address + " use " + socket, 15, 
						"socksys");
			}
			finishWithCode(40001);
		}
	}

	@Override
	public final String toString() {
		return "ConnectingSocket:" + address;
	}

	public final void setAddress(ConnectionSpec port) {
		this.address = port;
	}

	public final void onSocketFailed(ShutdownStatus result, String desc) {
		// A silent or non-failed result is logged and finishes with 40099 instead of aborting.
		if ((result.isSilent()) || (!result.isFailed())) {
			Log2.log(this + " tries to fail with strange status: " + result.getMessage(), 5, "socksys");
			finishWithCode(40099);
		} else {
			abortWithStatus(result, desc);
		}
	}

	protected ConnectingSocket(SocketContext context, ConnectionSpec port) {
		super(context.component);
		this.context = context;
		this.address = port;
	}
}
