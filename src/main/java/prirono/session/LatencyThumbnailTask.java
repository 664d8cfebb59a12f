/*
 * Runnable that only logs, through the manager's player and log tag, that no latency thumbnail url
 * can be returned without listen info.
 */
package prirono.session;

public class LatencyThumbnailTask implements Runnable {
    final StreamManager manager;

    LatencyThumbnailTask(final StreamManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        StreamManager.playerOf(manager).log("Could not return thumbnail url for latency as we have no listeninfo yet.",
                15, StreamManager.logTagOf(manager));
    }
}
