package prirono;

/**
 * Turns the time until the next timed task into a wait time: at least 1 ms, since a wait of 0
 * waits until woken, and at most Integer.MAX_VALUE ms.
 */
final class SleepTime {
	static long of(long delta) {
		return Math.min(Math.max(delta, 1L), Integer.MAX_VALUE);
	}
}
