package prirono;

import prirono.util.CharBuilder;

/**
 * Formats each entry with its handler and prints it on standard output; a null handler prints
 * nothing. The next listener, if any, gets every entry too.
 */
public final class ConsoleLogger implements StatusListener {
	private final MessageHandler handler;
	private final StatusListener next;
	private final long start = System.currentTimeMillis();

	public ConsoleLogger(MessageHandler handler, StatusListener next) {
		this.handler = handler;
		this.next = next;
	}

	@Override
	public void finishWith(CodedValue value) {
		if (handler != null) {
			CharBuilder text = new CharBuilder(128);
			handler.handle(StringTransform.IDENTITY, text, value, start);
			System.out.println(text);
		}
		if (next != null)
			next.finishWith(value);
	}

	@Override
	public void finish() {
		System.out.flush();
		if (next != null)
			next.finish();
	}
}
