/*
 * Deferred abort request: when run, it asks the owning ShutdownTracker to abort for one key and
 * reason, and does nothing once that tracker has stopped.
 */
package prirono;

public class AbortNotifier implements Runnable {
	final ShutdownTracker owner;
	private final Channel2 key;
	private final String reason;
	private final boolean essential;
	@Override
	public void run() {
		if (this.owner.isStopped()) {
			return;
		}
		// Essential keys add a second message naming the key; other keys pass null instead.
		this.owner.abortWith(key, reason, essential ? "so did essential " + key : null);
	}
	AbortNotifier(ShutdownTracker owner, Channel2 key, String reason, boolean essential) {
		this.owner = owner;
		this.key = key;
		this.reason = reason;
		this.essential = essential;
	}
}
