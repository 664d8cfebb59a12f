package prirono;

import prirono.util.CharBuilder;
import prirono.util.StringMisc;

/**
 * Text forms of a throwable for log output.
 */
public final class Throwables {

	/**
	 * The full stack trace.
	 */
	public static String describe(Throwable t) {
		CharBuilder text = new CharBuilder(256);
		prirono.jdk.Charsets.reportThrowable(text, t);
		return text.toString();
	}

	/**
	 * The first line: class name and message.
	 */
	public static String shortText(Throwable t) {
		return StringMisc.firstLine(t.toString());
	}
}
