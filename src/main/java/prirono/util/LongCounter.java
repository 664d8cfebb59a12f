/*
 * Long counter whose increment locks on the counter itself and returns the new value.
 */
package prirono.util;

import prirono.Monitor;

/**
Synchronized counter of {@code long} values.
*/
public final class LongCounter extends Monitor {
	private long value;
	@Override public String toString() { return String.valueOf(value);
	}
	
	public long incrementAndGet() {
	  synchronized (this) {
	    return ++this.value;
	  }
	}
	
	public LongCounter(long value) { this.value = value;
	}
	
}
