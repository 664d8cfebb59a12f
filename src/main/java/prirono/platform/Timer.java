package prirono.platform;

/**
 * The platform's clock, for the thread pool.
 */
public final class Timer {
	private static final Timer INSTANCE = new Timer();

	public static Timer get() {
		return INSTANCE;
	}

	public long now() {
		return PlatformHolder.getPlatform().getCurrentTime();
	}

	/**
	 * Called when a pooled thread starts (true) and ends (false); the platform keeps no per-thread
	 * state.
	 */
	public void markThread(boolean running) {
	}
}
