package prirono;

/**
 * Reports a socket failure to the parent unless the handle was cancelled.
 */
public class SocketReady implements java.lang.Runnable {

    final ConnectionHandle2 owner;

    SocketReady(ConnectionHandle2 handle2) {
        owner = handle2;
    }

    @Override
    public void run() {
        if (!ConnectionHandle2.isCancelled(owner)) {
            owner.parent.fail(ConnectionHandle2.failureFor(owner,
                    ConnectionHandle2.socketOf(owner), "socket"));
        }
    }
}
