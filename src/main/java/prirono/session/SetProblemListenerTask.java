/*
 * Runnable that assigns the listener to the stream thread's problemListener field when run; a null
 * listener is stored as given.
 */
package prirono.session;

import prirono.osa2.listeners.ProblemListener;

public class SetProblemListenerTask implements Runnable {

    private final ProblemListener listener;
    final StreamSystem2 holder;

    SetProblemListenerTask(final StreamSystem2 holder, final ProblemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void run() {
        holder.streamThread.problemListener = listener;
    }
}
