/*
 * Public handle for pushing a stream. It owns a StreamPushSession bound to the holder's stream
 * thread and turns each public request (option changes, status requests, initialization) into a
 * task scheduled with scheduleMT on the session's component, so the work runs when that task
 * executes rather than on the caller's thread.
 */
package prirono.session;

import prirono.osa2.listeners.PushStatusListener;

public final class StreamPusher extends StreamSuperClass {

    private final StreamPushSession session;
    private final String label;

    protected StreamPusher(final String id, final String mediaSource, final String loginkey, final StreamSystem2 holder) {
        session = new StreamPushSession(holder.streamThread, id, mediaSource, loginkey, this);
        // The label combines the system hex id and the pusher id and is what toString returns.
        label = "STMPUSH-" + session.system.hexId + "-" + id;
    }

    public void setMediaSourceUrlOption(final String key, final String value) {
        session.component.scheduleMT(new SetMediaSourceUrlOptionTask(this, key, value));
    }

    public void setOctolinkOption(final String key, final String value) {
        session.component.scheduleMT(new SetOctolinkOptionTask(this, key, value));
    }

    public void requestPushStatus(final PushStatusListener statusListener) {
        session.component.scheduleMT(new RequestPushStatusTask(this, statusListener));
    }

    public String getOctolink() {
        return session.originPath;
    }

    /**
     * Package accessor that lets the scheduled task classes reach the private session.
     */
    static StreamPushSession sessionOf(final StreamPusher pusher) {
        return pusher.session;
    }

    public void initialize() {
        getSession().component.scheduleMT(new prirono.session.StreamPusherInitTask(this));
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    protected StreamSession getSession() {
        return session;
    }

}
