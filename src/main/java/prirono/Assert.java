/*
 * Assertion helpers. check only logs a failed condition and lets the caller carry on, while
 * throwIfFalse logs and then throws an UnexpectedStateException. The two null checks throw
 * NullPointerException, one of them with a message.
 */
package prirono;

public final class Assert {

    public static void check(boolean expr, String desc) {
        if (! expr) {
            Log2.log(desc, "Assertion failed", "assert");
        }
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    public static void throwIfFalse(boolean expr, String msg) {
        if (! expr) {
            UnexpectedStateException use = new UnexpectedStateException(msg);
            Log2.log(use, "Assertion failed", "assert");
            throw use;
        }
    }

    public static void requireNonNullWithMessage(Object obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
    }
}
