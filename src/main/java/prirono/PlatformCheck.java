/*
 * hasStandardIndexOf checks that indexOf finds "obar" at index 2 in a "foobar" string built
 * through StringBuilder.
 */
package prirono;

public abstract class PlatformCheck implements StringTransform {
	public static boolean hasStandardIndexOf() {
		String a0bar = new StringBuilder("foobar").toString();
		int match = a0bar.indexOf("obar");
		return (match == 2);
	}
}
