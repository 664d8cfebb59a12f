package prirono;

import prirono.util.CharBuilder;

/**
 * Writes only statistics records, one line each: product name, version, build and offset.
 */
public final class StatLogFormatter extends LogFormatter2 implements MessageHandler {
	@Override
	public void logStat(CharBuilder tb, StubSettings t, long now) {
		tb.appendText(t.productName).appendText(" ").appendText(t.productVersion);
		tb.appendText(" ").appendText(t.productBuild).appendText(" ").appendLong(t.getOffset(now));
	}
}
