package prirono.session;

public class PullCheckTask implements Runnable {
    final PullSession2 session;

    PullCheckTask(final PullSession2 session) {
        this.session = session;
    }

    @Override
    public void run() {
        // A finished session is left alone.
        if (this.session.isFinished()) {
            return;
        }
        // Runs when the open sub-session ends. After isopen the auth options go out and a pending
        // play starts (or the player is marked ready); a failed open is reported.
        if (this.session.pull.isSucceeded()) {
            PullSession2.resendAuthOptions(this.session);
            PullSession2.replayState(this.session);
        } else {
            PullSession2.dispatchEvent(this.session, this.session.pull);
        }
    }
}
