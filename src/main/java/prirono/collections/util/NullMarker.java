/*
 * A marker object that prints as "(null)"; its package-private constructor limits creation to this
 * package.
 */
package prirono.collections.util;

public class NullMarker {


	public String toString() {
		return "(null)";
	}


	NullMarker() {
	}

}
