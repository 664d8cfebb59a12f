package prirono.session;

import prirono.osa2.listeners.ProblemListener;

/**
 * Replaces the system's problem listener when the task runs on the queue.
 */
public class SetProblemListenerTask implements Runnable {

    private final ProblemListener listener;
    final SystemHolder holder;

    SetProblemListenerTask(final SystemHolder holder, final ProblemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void run() {
        holder.system.problemListener = listener;
    }
}
