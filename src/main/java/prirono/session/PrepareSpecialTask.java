/*
 * Runnable that logs, then asks the holder's stream thread to prepare a socket to the host and
 * port with the timeout and path captured at construction.
 */
package prirono.session;

public class PrepareSpecialTask implements Runnable {

    private final String host, path;
    private final int port;
    private final long timeout;
    final StreamSystem2 holder;

    PrepareSpecialTask(final StreamSystem2 holder, final String host, final int port, final long timeout, final String path) {
        this.holder = holder;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.path = path;
    }

    @Override
    public void run() {
        StreamSystem.log("Calling special prepare method.", 15, "oswrap");
        holder.streamThread.prepareSocket(host, port, timeout, path);
    }
}
