/*
 * Holds one static FireOnceListener; SdkApplication registers its background task on it.
 */
package prirono;

import prirono.util.FireOnceListener;

public final class LockHolder {
	public static final FireOnceListener lock = new FireOnceListener();
}
