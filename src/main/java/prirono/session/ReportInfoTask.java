package prirono.session;

public class ReportInfoTask implements Runnable {
    final PullSession2 session;

    ReportInfoTask(final PullSession2 session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Passes the session's info to its reporter.
        PullSession2.getReporter(session).report(session.info);
    }
}
