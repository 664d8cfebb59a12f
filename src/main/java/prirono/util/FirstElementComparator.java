/*
 * Orders Object arrays by their first elements cast to String, using String.compareTo.
 */
package prirono.util;

import prirono.collections.util.KeyComparator;

public final class FirstElementComparator implements KeyComparator {
	@Override
	public int compare(Object a, Object b) {
		return ((String) ((Object[]) a)[0]).compareTo((String) ((Object[]) b)[0]);
	}
}
