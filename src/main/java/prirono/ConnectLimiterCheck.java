/*
 * Runs when the limited stream completes. It removes its ConnectLimiter from the limiter's
 * running, pending and delayed lists, cancels the pending release task and lets the limiter drain.
 */
package prirono;

public class ConnectLimiterCheck implements Runnable {

    final ConnectLimiter limiter;

    @Override
    public void run() {
        synchronized (TcpConnectorLimiter.getLock(ConnectLimiter.limiterOf(limiter))) {
            // The non-short-circuit ^ makes all three removals run. The result is true when an odd
            // number of lists held the entry, so an entry found in none or in two of them is
            // logged.
            boolean stateMatch = (TcpConnectorLimiter.getRunning(ConnectLimiter.limiterOf(limiter)).removeObject(limiter) ^ TcpConnectorLimiter.getPending(ConnectLimiter.limiterOf(limiter)).removeObject(limiter) ^ TcpConnectorLimiter.getDelayed(ConnectLimiter.limiterOf(limiter)).removeObject(limiter));
            if (!stateMatch) {
                Assert.check(false, "prirono.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
            }
        }
        ConnectLimiter.connectionOf(limiter).scheduler().cancelTimed(ConnectLimiter.releaseTaskOf(limiter));
        TcpConnectorLimiter.drain(ConnectLimiter.limiterOf(limiter), null);
    }

    ConnectLimiterCheck(ConnectLimiter limiter1) {
        limiter = limiter1;
    }
}
