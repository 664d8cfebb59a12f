/*
 * Runnable that only logs completion of shutdown under the protocol session's log tag.
 */
package prirono.session;

public class ShutdownCompletedTask implements Runnable {
    final ProtocolSession session;

    ShutdownCompletedTask(final ProtocolSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        StreamSystem.log("Completed shutdown.", 15, session.logTag);

    }
}
