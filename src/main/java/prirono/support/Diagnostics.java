package prirono.support;

import prirono.Log2;
import prirono.jdk.Charsets;

/**
 * Logs the state of all threads.
 */
public final class Diagnostics {
	private static final Diagnostics INSTANCE = new Diagnostics();

	public static Diagnostics getInstance() {
		return INSTANCE;
	}

	public void dump() {
		Log2.log("All threads:\n" + Charsets.threadDumpText(), 15, "diagnostics");
	}
}
