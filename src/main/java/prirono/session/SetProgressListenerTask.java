/*
 * Runnable that assigns the listener to the stream thread's progressListener field when run; a
 * null listener is stored as given.
 */
package prirono.session;

import prirono.osa2.listeners.ProgressListener;

public class SetProgressListenerTask implements Runnable {
    private final ProgressListener listener;
    final StreamSystem2 holder;

    SetProgressListenerTask(final StreamSystem2 holder, final ProgressListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void run() {
        holder.streamThread.progressListener = listener;
    }
}
