/*
 * Runnable that fails the handle with its own connection under the label socket, unless the handle
 * has already finished.
 */
package prirono;

public class SocketReady implements java.lang.Runnable {

    final ConnectionHandle2 owner;

    SocketReady(ConnectionHandle2 handle2) {
        owner = handle2;
    }

    @Override
    public void run() {
        if (!owner.isFinished()) {
            owner.failWith(ConnectionHandle2.getConnection(owner), "socket");
        }
    }
}
