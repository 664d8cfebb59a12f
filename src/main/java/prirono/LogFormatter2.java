package prirono;

import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.Writable;

public class LogFormatter2 implements MessageHandler {
	public LogFormatter2() {
		super();
	}

	/** Returns the formatter for the given name, or null if the name is unknown. */
	public static final MessageHandler forName(String name) {
		// An unknown or null name gives null, not a default formatter.
		MessageHandler result = null;
		if (name != null) {
			if (name.equals("console")) {
				result = new ConsoleLogFormatter();
			} else if (name.equals("file")) {
				result = new LogFormatter3();
			} else if (name.equals("normal")) {
				result = new TextLogFormatter();
			} else if (name.equals("summary")) {
				result = new TextLogFormatter2();
			} else if (name.equals("null")) {
				// "null" maps to this class, whose hooks all do nothing.
				result = new LogFormatter2();
			} else if (name.equals("stat")) {
				result = new StatLogFormatter();
			} else if (name.equals("drift")) {
				result = new DriftLogFormatter();
			} else if (name.equals("kurt")) {
				result = new KurtosisLogFormatter();
			}
		}
		return result;
	}

	public void logSummary(CharBuilder tb, EmptyOptions s) {
	}

	public void logRecord(StringTransform prefix, CharBuilder tb, LogEntry t, long count) {
	}

	protected final AbstractAppender formatObject(CharBuilder tb, Object content, boolean skipWhite) {
		AbstractAppender tb3 = tb;
		if (content == null) {
			tb3 = tb.appendText("(null)");
		} else if (content instanceof String) {
			tb3 = skipWhite ? tb.appendText(((String) content).trim()) : tb.appendText((String) content);
		} else {
			// A failing toString or writeTo must not break logging, so the throwable is written
			// into the output instead.
			try {
				if (content instanceof Writable) {
					// Trimming for Writable content starts at from, so text written earlier is not
					// touched.
					int from = tb.length();
					Writable out = (Writable) content;
					out.writeTo(tb);
					if (skipWhite) {
						tb.trimFrom(from);
					}
				} else {
					// Here tb3 may differ from tb; in the Writable branch tb itself is returned.
					String s3 = "" + content;
					tb3 = skipWhite ? tb.appendText(s3.trim()) : tb.appendText(s3);
				}
			} catch (Throwable t) {
				tb.appendText("\n\n******\nWe got a throwable while logging an object:\n");
				if (t instanceof OutOfMemoryError) {
					tb.appendText("OOM");
				} else {
					tb.appendText(Throwables.describe(t));
				}
				tb.appendText("******\n\n");
			}
		}
		return tb3;
	}

	public void logEvent(StringTransform prefix, CharBuilder tb, NullProgress t) {
	}

	public void logStat(CharBuilder tb, StubSettings t, long now) {

	}

	public void logFinal(CharBuilder tb, EmptyBuffer t) {

	}

	@Override
	public final void handle(StringTransform prefix, CharBuilder tb, CodedValue payload, long absoluteCount) {
		switch (payload.code()) {

		case 3: {
			LogEntry t = (LogEntry) payload;
			logRecord(prefix, tb, t, absoluteCount);
		}
			break;

		case 7: {
			EmptyOptions s = (EmptyOptions) payload;
			logSummary(tb, s);
		}
			break;

		case 4: {
			StubSettings t = (StubSettings) payload;
			logStat(tb, t, absoluteCount);
		}
			break;

		case 6: {
			NullProgress t = (NullProgress) payload;
			logEvent(prefix, tb, t);
		}
			break;

		case 9:
			EmptyBuffer t = (EmptyBuffer) payload;
			logFinal(tb, t);
			break;

		// Codes 5, 8 and 12 are ignored on purpose; anything else unknown is logged with its
		// value.
		case 5:
		case 8:
		case 12:
			break;
		default:
			tb.appendText("Unknown ILoggable class ").appendInt(payload.code());
			LogFormatter.formatLine(prefix, tb, "nullFormater", "", payload.value());
		}
	}
}
