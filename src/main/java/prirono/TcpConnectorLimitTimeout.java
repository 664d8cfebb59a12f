package prirono;

/**
 * Shuts the limiter's connection down with a fixed code when the timeout fires.
 */
public class TcpConnectorLimitTimeout implements Runnable {
	final ConnectLimiter limiter;

	public void run() {
		Log2.log("TcpConnectorLimiter stops " + ConnectLimiter.connection(limiter)
				+ " due to timeout", 15, "TCPConLimt");
		ConnectLimiter.connection(limiter).shutdownWithCode(40132);
	}

	TcpConnectorLimitTimeout(ConnectLimiter connectLimiter) {
		limiter = connectLimiter;
	}
}
