package prirono;

import prirono.util.CharBuilder;
import prirono.util.IsoDateTime;

/**
 * Formats a log record as one compact line: time, level, tag, thread, description and object.
 */
public final class ConsoleLogFormatter extends LogFormatter2 implements MessageHandler {
	@Override
	public void logRecord(StringTransform prefix, CharBuilder tb, LogEntry t, long count) {
		new IsoDateTime(t.getTimestamp(count)).appendFormatted(tb, "HH:mm:ss.SSS");
		tb.appendText(" ").appendText(LogFormatter.levelName(t.level)).appendText(" ").appendText(t.tag);
		tb.appendText(" [").appendText(t.threadName).appendText("] ");
		if (t.description.length() != 0)
			tb.appendText(t.description).appendText(": ");
		formatObject(tb, t.payload, true);
		prefix.transform(tb);
	}
}
