package prirono.session;

public class PlayErrorCheckTask implements Runnable {
    final PushSession2 session;

    PlayErrorCheckTask(final PushSession2 session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (session.isFinished()) {
            return;
        }
        // Silent shutdown finishes without an error. A Problem payload is reported as is. Any
        // other payload fails with code 40099.
        if (PushSession2.getShutdownStatus(session).isSilent()) {
            session.finishSilently();
        } else if (PushSession2.getShutdownStatus(session).getPayload() instanceof prirono.client.problem.Problem) {
            PushSession2.failWithProblem(session, (prirono.client.problem.Problem) PushSession2.getShutdownStatus(session).getPayload());
        } else {
            PushSession2.failWithCode(session, 40099, PushSession2.getShutdownStatus(session).getPayload());
        }
    }
}
