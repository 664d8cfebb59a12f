package prirono.util;

/**
Thrown when an interval does not lie within the valid index range.
*/
public final class IntervalIndexException extends ArrayIndexOutOfBoundsException {
	 public IntervalIndexException(
	 long offset, int size, long min, long max) {
		// The end shown is offset plus size, e.g. offset 10, size 5 gives "10-15".
		super("Interval " + offset + "-" + (size+offset) +
		  " are not within indexes " + min + "-" + max);
	}
}
