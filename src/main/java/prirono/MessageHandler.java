/*
 * Callback given a message in a CharBuilder together with a StringTransform, a CodedValue and a
 * long seqno.
 */
package prirono;

import prirono.util.CharBuilder;

public interface MessageHandler {
	void handle(
			StringTransform idName,
			CharBuilder message,
			CodedValue codedValue,
			long seqno);
}
