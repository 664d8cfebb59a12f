package prirono;

/**
 * Runnable that logs and shuts down the limiter's connection with code 40132 when run.
 */
public class TcpConnectorLimitTimeout implements Runnable {
	final ConnectLimiter limiter;

	public void run() {
		Log2.log("TcpConnectorLimiter stops " + ConnectLimiter.connectionOf(limiter)
				+ " due to timeout", 15, "TCPConLimt");
		ConnectLimiter.connectionOf(limiter).shutdownWithCode(40132);
	}

	TcpConnectorLimitTimeout(ConnectLimiter connectLimiter) {
		limiter = connectLimiter;
	}
}
