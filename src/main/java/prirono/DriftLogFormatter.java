package prirono;

import prirono.util.CharBuilder;

/**
 * Writes only statistics records, as the clock offset at the given time.
 */
public final class DriftLogFormatter extends LogFormatter2 implements MessageHandler {
	@Override
	public void logStat(CharBuilder tb, StubSettings t, long now) {
		tb.appendText("Drift: ").appendLong(t.getOffset(now));
	}
}
