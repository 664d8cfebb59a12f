/*
 * Runnable that tracks one channel's part in a ShutdownTracker's shutdown. On a first run it
 * requeues itself while the tracker has a pending queue; otherwise it marks itself started, offers
 * the tracker's root task to the channel and registers with the tracker. A run after it has
 * started checks that the channel is closed and releases the registration it holds. Equality
 * compares target and owner by identity, and the identity-hash difference fixed at construction
 * keeps hashCode consistent with that.
 */
package prirono;

public final class ShutdownEvent implements Runnable, Mark {
	boolean started;
	boolean registered;
	final ShutdownTracker owner;
	final Channel2 target;
    final int hash;
    
	@Override
	public int hashCode() {
		return this.hash;
	}

	@Override
	public boolean equals(Object that) {
		if (that instanceof ShutdownEvent) {
			ShutdownEvent other = (ShutdownEvent)that;
			return (this.target == other.target)
					&& (getOwner() == other.getOwner());
		}
		return false;
	}

	@Override
	public void run() {
		if (this.started) {
			if (!this.target.isClosed2())
				Assert.check(false, "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:190)");
			if (this.registered)
				this.owner.release((Object) this);
		} else if (ShutdownTracker.pendingOf(this.owner) != null) {
			if (!this.target.isClosed2())
				Assert.check(false, "prirono.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:196)");
			ShutdownTracker.pendingOf(this.owner).enqueue(this);
		} else {
			this.started = true;
			this.target.offerTask(this.owner.rootTask());
			// A channel that is already closed needs no waiting, so registered stays false and a
			// later run releases nothing.
			if (this.target.isClosed2()) {
				return;
			}
			this.registered = this.owner.register((Object) this);
		}
	}

	public ShutdownEvent(ShutdownTracker owner, Channel2 target) {
		this.owner = owner;
		this.target = target;
		this.hash = (System.identityHashCode(target) - System.identityHashCode(owner));
	}

	private ShutdownTracker getOwner() {
		return this.owner;
	}
}
