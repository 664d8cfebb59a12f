/*
 * Runnable that logs the key and value through the pusher's session, then stores them on that same
 * session with putParam.
 */
package prirono.session;

public class SetMediaSourceUrlOptionTask implements Runnable {

    private final String key;
    private final String value;
    final StreamPusher pusher;

    SetMediaSourceUrlOptionTask(final StreamPusher pusher, final String key, final String value) {
        this.pusher = pusher;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        StreamPusher.sessionOf(pusher).log("Setting media source url option " + key + " to " + value, 15, "stmpush");

        StreamPusher.sessionOf(pusher).putParam(key, value);
    }
}
