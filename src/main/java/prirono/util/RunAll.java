/*
 * Helpers that run every Runnable in a list or collection in order, or call onClose on each
 * endpoint in an array.
 */
package prirono.util;

import prirono.SocketEndpoint;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;

public final class RunAll {
	public static void runAllIndexed(RingList list) {
		// The size is read once before the loop, so items added during the loop are not run.
		for (int i = 0,num=list.size();i < num;++i) {
			((Runnable)list.get(i)).run();
		}
	}
	
	/**
	 * Each element is cast to Runnable, so a non-Runnable element throws ClassCastException.
	 */
	public static void runAll(Collection collection) {
		IIterator it = collection.iterator();
		while (it.hasNext()) ((Runnable)it.next()).run();
	}

	/** Closes each endpoint. */
	public static void runAll(SocketEndpoint[] endpoints) {
		for (int i = 0; i < endpoints.length; ++i) endpoints[i].onClose();
	}
}
