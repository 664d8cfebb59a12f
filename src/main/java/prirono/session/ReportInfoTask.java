package prirono.session;

public class ReportInfoTask implements Runnable {
    final PullSession2 session;

    ReportInfoTask(final PullSession2 session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Reports how the session's play state ended.
        PullSession2.dispatchEvent(session, session.playerController);
    }
}
