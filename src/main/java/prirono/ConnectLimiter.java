/*
 * Holds one connection attempt that a TcpConnectorLimiter controls. The constructor must run on
 * the stream's scheduler thread, and it registers a ConnectLimiterCheck to run when the stream
 * completes. start hands a TimeoutTask to that scheduler and scheduleRelease hands it a
 * TcpConnectorScheduler. The static accessors open the private state to those helper classes,
 * which share lastTime, the callback and the release task through them.
 */
package prirono;

public final class ConnectLimiter {

    private long lastTime;
    final TcpConnectorLimiter limiter;
    private final Runnable transition;
    private final Runnable releaseTask;
    private ConnectingStream connection;
    private Runnable callback;

    ConnectLimiter(TcpConnectorLimiter target,
            ConnectingStream stream, Runnable callback) {
        limiter = target;
        // Both helpers are built once here, so the release task that gets scheduled is the very
        // object that ConnectLimiterCheck later cancels.
        transition = new ConnectLimiterCheck(this);
        releaseTask = new TcpConnectorLimitTimeout(this);
        stream.scheduler().checkThread();
        connection = stream;
        this.callback = callback;
        stream.onComplete(transition);
    }

    static TcpConnectorLimiter limiterOf(ConnectLimiter cl) {
        return cl.limiter;
    }

    static long lastTimeOf(ConnectLimiter cl) {
        return cl.lastTime;
    }

    static void setLastTime(ConnectLimiter cl, long lastTime) {
        cl.lastTime = lastTime;
    }

    static void setCallback(ConnectLimiter cl, Runnable callback) {
        cl.callback = callback;
    }

    static Runnable releaseTaskOf(ConnectLimiter cl) {
        return cl.releaseTask;
    }

    static ConnectingStream connectionOf(ConnectLimiter cl) {
        return cl.connection;
    }

    /**
     * Start and scheduleRelease both run their work on the connection's scheduler rather than on
     * the calling thread.
     */
    public void start() {
        TimeoutTask s = new TimeoutTask(this);
        connection.scheduler().execute(s);
    }

    public void scheduleRelease() {
        TcpConnectorScheduler s = new TcpConnectorScheduler(this);
        connection.scheduler().execute(s);
    }

    static Runnable callbackOf(ConnectLimiter cl) {
        return cl.callback;
    }
}
