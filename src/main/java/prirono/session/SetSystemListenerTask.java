/*
 * Runnable that assigns the listener to the stream thread's systemListener field when run; a null
 * listener is stored as given.
 */
package prirono.session;

import prirono.osa2.listeners.PrironoSystemListener;

public class SetSystemListenerTask implements Runnable {
    private final PrironoSystemListener listener;
    final StreamSystem2 holder;

    SetSystemListenerTask(final StreamSystem2 holder, final PrironoSystemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void run() {
        holder.streamThread.systemListener = listener;
    }
}
