package prirono;

import java.util.Random;
import prirono.util.DataUtil;

/**
 * A context contains references to the socket system and to the component
 * handling it.
 */
public final class SocketContext {
	public SocketContext(SocketSystem system, SyncTsComponent c) {
		if (c == null) {
			Assert.throwIfFalse(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:397)");
		}
		if (system == null) {
			Assert.throwIfFalse(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:398)");
		}
		this.component = c;
		this.system = system;
		// Only the root component creates a random source; every other context shares the root's,
		// which creates the root context first if needed.
		if (c != system.rootComponent) {
			parentContext = system.rootComponent.getSocketContext();
			random = parentContext.random;
		} else {
			parentContext = this;
			Random seed = DataUtil.RANDOM;
			random = new NonceGenerator(seed);
		}
	}

	public AddressRule getSystem() {
		return system.getResolver();
	}

	/**
	 * This is the component where the context operates.
	 */
	public final SyncTsComponent component;

	public final SocketSystem system;

	public final SocketContext parentContext;

	public final NonceGenerator random;
}
