/*
 * Runnable that calls the connection's removeListener with a null Action. The cast selects the
 * read-handler overload.
 */
package prirono;

public class ClearHandlerTask implements Runnable {

	public void run() {
		channel.removeListener((Action)null);
	}

	ClearHandlerTask(ConnectionHandle2 connectionHandle2) {
		channel = connectionHandle2;
	}

	final ConnectionHandle2 channel;
}
