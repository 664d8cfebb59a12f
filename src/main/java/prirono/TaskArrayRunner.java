package prirono;

import prirono.util.RunAll;

/**
 * Runnable that passes its SocketEndpoint array to RunAll.runAll each time it runs. The array is
 * kept by reference.
 */
public class TaskArrayRunner implements Runnable {

	public void run() {
		RunAll.runAll(tasks);
	}

	TaskArrayRunner(WorkerThread workerthread, SocketEndpoint atask[]) {
		owner = workerthread;
		tasks = atask;
	}

	final WorkerThread owner;
	private final SocketEndpoint tasks[];
}
