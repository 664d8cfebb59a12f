package prirono;

/**
 * Schedules the limiter's release task 2000 ms after its last time, unless the connection already
 * failed.
 */
public class TcpConnectorScheduler implements Runnable {

	public void run() {
		if (!ConnectLimiter.connection(limiter).isFailed()) {
			Log2.log("TcpConnectorLimiter schedules a timeout for " + ConnectLimiter.connection(limiter), 15, "TCPConLimt");

			ConnectLimiter.connection(limiter).getRequest().scheduleAt(
					ConnectLimiter.lastTime(limiter) + 2000L, 0,
					ConnectLimiter.releaseTask(limiter));

		}
	}

	TcpConnectorScheduler(ConnectLimiter connectLimiter) {
		limiter = connectLimiter;
	}

	final ConnectLimiter limiter;

}
