/*
 * Runs on the session's component to forward one status snapshot through that session as an
 * nwstatus node.
 */
package prirono.platform.android.dalvik;

public class NetworkStatusTask implements Runnable {
    private final NetworkStatus status;
    final DalvikSession session;

    NetworkStatusTask(DalvikSession ds, NetworkStatus ns) {
        session = ds;
        status = ns;
    }

    @Override
    public void run() {
        session.forward(session.buildStatusNode(status));
    }
}
