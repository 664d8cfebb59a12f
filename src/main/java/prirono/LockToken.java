/*
 * Monitor that wraps a lock object and prints as that object's text followed by " lock".
 */
package prirono;

public final class LockToken extends Monitor {
	@Override
	public String toString() {
		return this.lock.toString() + " lock";
	}

	public LockToken(Object lock) {
		this.lock = lock;
	}

	public final Object lock;
}
