/*
 * Runnable that, while the limiter's connection is open, schedules the release task 180000 ms (3
 * minutes) later, records the current time, then runs the stored callback once and clears it.
 */
package prirono;

public class TimeoutTask implements Runnable {
    @Override
	public void run() {
        if (!ConnectLimiter.connectionOf(this.owner).isClosed()) {
            ConnectLimiter.connectionOf(this.owner).timer().scheduleAfter(180000L, ConnectLimiter.releaseTaskOf(this.owner));
            ConnectLimiter.setLastTime(this.owner, ConnectLimiter.connectionOf(this.owner).timer().now());
            ConnectLimiter.callbackOf(this.owner).run();
            ConnectLimiter.setCallback(this.owner, null);
        }
    }

    final ConnectLimiter owner;

    TimeoutTask(ConnectLimiter connectLimiter) {
        this.owner = connectLimiter;
    }
}
