/*
 * Runnable that logs the user's initialize call and then has the pusher's session make a new
 * session.
 */
package prirono.session;

public class StreamPusherInitTask implements Runnable {
    final StreamPusher pusher;

    StreamPusherInitTask(final StreamPusher pusher) {
        this.pusher = pusher;
    }

    @Override
    public void run() {
        StreamPusher.sessionOf(pusher).log("User called initialize. ", 15, "stmpush");
        StreamPusher.sessionOf(pusher).makeNewSession();
    }
}
