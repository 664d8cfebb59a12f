package prirono;

/**
 * Runs every endpoint task in the array on run.
 */
public class TaskArrayRunner implements Runnable {

	public void run() {
		Broadcast.runAll(tasks);
	}

	TaskArrayRunner(WorkerThread workerthread, SocketEndpoint atask[]) {
		owner = workerthread;
		tasks = atask;
	}

	final WorkerThread owner;
	private final SocketEndpoint tasks[];
}
