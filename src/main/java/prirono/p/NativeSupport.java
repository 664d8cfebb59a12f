package prirono.p;

/**
 * Native thread ids, where the platform has them.
 */
public final class NativeSupport {
	private static final NativeSupport INSTANCE = new NativeSupport();

	public static NativeSupport instance() {
		return INSTANCE;
	}

	/**
	 * @return the native id of the calling thread, or -1 where there is none
	 */
	public int nativeThreadId() {
		try {
			return android.os.Process.myTid();
		} catch (Throwable e) {
			return -1;
		}
	}
}
