/*
 * Runnable that queues a log flush task, then the callback if one was given, on the holder's
 * stream thread, and then shuts that thread down with a stop reason built from
 * StandardProblems.userStop.
 */
package prirono.session;

import prirono.StopReason;

public class ShutdownTask implements Runnable {

    final StreamSystem2 holder;
    private final Runnable callback;

    ShutdownTask(final StreamSystem2 holder, final Runnable callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        StreamSystem.log("Closing Acmecast system object", 15, "oswrap");
        holder.streamThread.offerTask(new ShutdownLogTask(this));
        if (callback != null)
            holder.streamThread.offerTask(callback);
        holder.streamThread.shutdown(StopReason.of(prirono.client.problem.StandardProblems.userStop()));
    }

}
