package prirono.platform;

/**
 * The process environment.
 */
public final class Environment {
	private static final Environment INSTANCE = new Environment();

	public static Environment get() {
		return INSTANCE;
	}

	/**
	 * @return a seed that differs from run to run
	 */
	public long randomSeed() {
		return System.nanoTime() ^ System.currentTimeMillis();
	}
}
