package prirono;

/**
 * Runnable that, when the limiter's connection has not failed, schedules the limiter's release
 * task 2000 ms after the limiter's last time.
 */
public class TcpConnectorScheduler implements Runnable {

	public void run() {
		if (!ConnectLimiter.connectionOf(limiter).isFailed()) {
			Log2.log("TcpConnectorLimiter schedules a timeout for " + ConnectLimiter.connectionOf(limiter), 15, "TCPConLimt");

			// Example: a last time of 10000 schedules the release at 12000 on the connection's own
			// request component.
			ConnectLimiter.connectionOf(limiter).getRequest().scheduleAt(
					ConnectLimiter.lastTimeOf(limiter) + 2000L, 0,
					ConnectLimiter.releaseTaskOf(limiter));

		}
	}

	TcpConnectorScheduler(ConnectLimiter connectLimiter) {
		limiter = connectLimiter;
	}

	final ConnectLimiter limiter;

}
