/*
 * Asks the worker's component to take over the status of its runner under the name main. Only if
 * that returns true does it log, at level 15, that the component shuts down with the runner's
 * message.
 */
package prirono;

public class MainCompletionLogger implements Runnable {

    final WorkerThread owner;

    MainCompletionLogger(WorkerThread target) {
        owner = target;
    }

    @Override
    public void run() {
        if (SyncTsComponent.takeOverStatusOf(
                WorkerThread.getComponent(owner),
                WorkerThread.getComponent(owner).runner, "main")) {
            Log2
                    .log(
                            WorkerThread.getComponent(owner)
                                    + " shuts down with status "
                                    + WorkerThread.getComponent(owner).runner.getMessage()
                                    + " because main operation ("
                                    + WorkerThread.getComponent(owner).runner + ") completed with that status",
                            15, "syncts");
        }
    }
}
