/*
 * Runnable that logs through StreamSystem rather than the session, then stores the key and value
 * with putOptionParam on the pusher's session.
 */
package prirono.session;

public class SetOctolinkOptionTask implements Runnable {
    private final String key;
    private final String value;
    final StreamPusher pusher;

    SetOctolinkOptionTask(final StreamPusher pusher, final String key, final String value) {
        this.pusher = pusher;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        StreamSystem.log("Setting octolink option " + key + " to " + value, 15, "stmpush");

        StreamPusher.sessionOf(pusher).putOptionParam(key, value);
    }
}
