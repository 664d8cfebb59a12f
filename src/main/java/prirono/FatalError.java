/*
 * Abstract unchecked error type; its severityOf gives 5 for any throwable, null included.
 */
package prirono;

public abstract class FatalError extends RuntimeException {
	static public int severityOf(Throwable throwable) {
		return 5;
	}
}
