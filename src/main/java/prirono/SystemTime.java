package prirono;

/**
 * Monotonic time in milliseconds.
 */
final class SystemTime {
	static long monotonicTime() {
		return System.nanoTime() / 1000000L;
	}
}
