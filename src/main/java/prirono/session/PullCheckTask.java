package prirono.session;

import prirono.AttemptBase;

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
        // Once the attempt is done, retrying stops. A result is delivered if there is a receiver;
        // without one, a new session is prepared and retried. An unfinished attempt is reattached.
        if (this.session.attempt.isDone()) {
            PullSession2.stopRetry(this.session);

            if (this.session.receiver != null) {
                if (this.session.attempt.hasResult()) {
                    PullSession2.setAttemptActive(this.session, true);
                    this.session.receiver.acceptResult(this.session.attempt.getResult());
                }
            } else {
                PullSession2.prepareNewSession(this.session);
                PullSession2.scheduleRetry(this.session);
            }
        } else {
            PullSession2.attachAttempt(this.session, (AttemptBase) this.session.attempt);
        }
    }
}
