/*
 * Runnable that adds a player to the holder's stream thread using the id, server, path, app and
 * two flags captured at construction; the constructor takes path before app, the same order
 * addPlayer receives them.
 */
package prirono.session;

public class PrepareTask implements Runnable {
    private final String id;
    private final String server;
    private final String app;
    private final String path;
    private final boolean autoStart, ignoreErrors;
    final StreamSystem2 holder;

    PrepareTask(final StreamSystem2 holder, final String id, final String server, final String path, final String app, final boolean autoStart, final boolean ignoreErrors) {
        this.holder = holder;
        this.id = id;
        this.server = server;
        this.path = path;
        this.app = app;
        this.autoStart = autoStart;
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public void run() {
        holder.streamThread.addPlayer(id, server, path, app, autoStart, ignoreErrors);
    }
}
