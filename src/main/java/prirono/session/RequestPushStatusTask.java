/*
 * Runnable that logs through the pusher's session and then passes the listener to that session's
 * requestPushStatus, so the request happens only when the task is executed.
 */
package prirono.session;

import prirono.osa2.listeners.PushStatusListener;

public class RequestPushStatusTask implements Runnable {
    private final PushStatusListener listener;
    final StreamPusher pusher;

    RequestPushStatusTask(final StreamPusher pusher, final PushStatusListener listener) {
        this.pusher = pusher;
        this.listener = listener;
    }

    @Override
    public void run() {
        StreamPusher.sessionOf(pusher).log("requestPushStatus called", 15, "stmpush");
        StreamPusher.sessionOf(pusher).requestPushStatus(listener);
    }
}
