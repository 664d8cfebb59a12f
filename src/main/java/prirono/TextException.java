package prirono;

import prirono.util.CharBuilder;
import prirono.util.ContextException;

/**
 * Malformed text, such as an HTTP header that cannot be parsed.
 */
public class TextException extends ContextException {
	public TextException(String message) {
		super(message);
	}

	/**
	 * The text read so far is added to the message.
	 */
	public TextException(String message, CharBuilder partial) {
		super(partial.length() == 0 ? message : message + " Read so far: [" + partial + "]");
	}
}
