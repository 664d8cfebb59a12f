package prirono;

/**
 * Source of the time stamp of a log entry; DEFAULT is the wall clock.
 */
public interface TimeBase {
	public static final TimeBase DEFAULT = new TimeBase() {
		public long getTime() {
			return System.currentTimeMillis();
		}

		public boolean isAbsolute() {
			return true;
		}
	};

	/**
	 * An absolute time is milliseconds since 1970; otherwise it is relative to a given epoch.
	 */
	public long getTime();

	public boolean isAbsolute();
}
