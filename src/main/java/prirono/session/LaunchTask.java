/*
 * Runnable that opens the holder's stream thread with the launcher given at construction,
 * deferring the open until the task is executed.
 */
package prirono.session;

import prirono.osa2.listeners.PrironoLauncher;

public class LaunchTask implements Runnable {
    private final PrironoLauncher launcher;
    final StreamSystem2 holder;

    LaunchTask(final StreamSystem2 holder, final PrironoLauncher launcher) {
        this.holder = holder;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        holder.streamThread.open(launcher);
    }
}
