package prirono.session;

import prirono.osa2.listeners.PrironoLauncher;

/**
 * Queued task that opens the holder's system with the given launcher.
 */
public class LaunchTask implements Runnable {
    private final PrironoLauncher launcher;
    final SystemHolder holder;

    LaunchTask(final SystemHolder holder, final PrironoLauncher launcher) {
        this.holder = holder;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        holder.system.open(launcher);
    }
}
