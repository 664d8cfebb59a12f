package prirono.session;

import prirono.StopReason;

public class ShutdownTask implements Runnable {

    final SystemHolder holder;
    private final Runnable callback;

    ShutdownTask(final SystemHolder holder, final Runnable callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void run() {
        StreamSystem.log("Closing Acmecast system object", 15, "oswrap");
        // The log flush, the user callback and the stop are queued in this order. The callback is
        // skipped when it is null.
        holder.system.offerTask(new ShutdownLogTask(this));
        if (callback != null)
            holder.system.offerTask(callback);
        holder.system.offerTask(StopReason.of(prirono.client.problem.StandardProblems.userStop()));
    }

}
