/*
 * Runnable that inspects a push session's pipe once: it stops if the session is finished, flushes
 * pending work if the pipe is silent, applies a Problem payload through applyKeyed, and otherwise
 * delegates the payload with code 40099.
 */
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
        if (PushSession2.getPushPipe(session).isSilent()) {
            session.flushPending();
        } else if (PushSession2.getPushPipe(session).getPayload() instanceof prirono.client.problem.Problem) {
            PushSession2.applyKeyed(session, (prirono.client.problem.Problem) PushSession2.getPushPipe(session).getPayload());
        } else {
            PushSession2.delegateEvent(session, 40099, PushSession2.getPushPipe(session).getPayload());
        }
    }
}
