package prirono;

import prirono.util.CharBuilder;

/**
 * Writes only statistics records, as the product name and the clock offset at the given time.
 */
public final class KurtosisLogFormatter extends LogFormatter2 implements MessageHandler {
	@Override
	public void logStat(CharBuilder tb, StubSettings t, long now) {
		tb.appendText(t.productName).appendText(": ").appendLong(t.getOffset(now));
	}
}
