/*
 * Synchronized boolean whose getAndSet stores a new value and returns the previous one in a single
 * locked step.
 */
package prirono.util;

import prirono.Monitor;

public final class BooleanHolder extends Monitor {
	private boolean value;
	public BooleanHolder(boolean value) { this.value = value;  }
	public synchronized boolean getAndSet(boolean value) {
		boolean s = this.value;
		this.value = value;
		return s;
	}
}
