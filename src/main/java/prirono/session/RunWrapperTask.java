/*
 * Runnable that runs the wrapped runnable directly on the executing thread; any exception it
 * throws propagates unchanged.
 */
package prirono.session;

public class RunWrapperTask implements Runnable {
    private final Runnable runnable;
    final PushSession2 session;

    RunWrapperTask(final PushSession2 session, final Runnable runnable) {
        this.session = session;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.run();
    }
}
