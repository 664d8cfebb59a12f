package prirono;

import prirono.util.CharBuilder;

/**
 * Peels the layers of a shutdown reason: wrappers (ValueHolder) and stop reasons.
 */
public final class Causes {
	/**
	 * @return the innermost cause, e.g. a Problem
	 */
	public static Object unwrap(Object cause) {
		for (;;) {
			if (cause instanceof ValueHolder) {
				cause = ((ValueHolder) cause).getPayload();
			} else if (cause instanceof StopReason) {
				cause = ((StopReason) cause).value;
			} else {
				return cause;
			}
		}
	}

	/**
	 * Appends each layer of the cause and then the innermost cause, with sep between them.
	 */
	public static void appendTo(CharBuilder sb, Object cause, String sep) {
		for (;;) {
			if (cause instanceof ValueHolder) {
				((ValueHolder) cause).writeTo3(sb);
				cause = ((ValueHolder) cause).getPayload();
			} else if (cause instanceof NestedContext) {
				((NestedContext) cause).appendPath(sb);
				cause = ((StopReason) cause).value;
			} else {
				sb.appendObject(cause);
				return;
			}
			sb.appendText(sep);
		}
	}
}
