/*
 * Renders log records as plain-text blocks and product stats as one line joined by " | ". A record
 * starts with the sequence, level name, time since epoch and thread. It adds a Desc line only for
 * a non-empty description, then the formatted payload, then the message when that message is not
 * blank.
 */
package prirono;

import prirono.util.CharBuilder;

public final class TextLogFormatter2 extends LogFormatter2 implements MessageHandler {
    public void logRecord(StringTransform sink, CharBuilder sb, LogEntry entry, long epoch) {
        // Example header: "#: 7 | Level: ... | Time: 120 | Thread: main".
        sb.appendText("#: ").appendLong(entry.sequence).appendText(" | ");
        sb.appendText("Level: ").appendText(LogFormatter.levelName(entry.level)).appendText(" | ");
        sb.appendText("Time: ").appendLong(entry.elapsed(epoch)).appendText(" | ");
        sb.appendText("Thread: ").appendText(entry.threadName).appendChar('\n');
        if (entry.description.length() != 0) {
            sb.appendText("Desc: ").appendText(entry.description).appendChar('\n');
        }

        sb.appendText("Msg: ");
        formatObject(sb, entry.payload, false);
        sb.appendText("\n\n");
        // A message of only whitespace is skipped.
        if (entry.message != null && entry.message.trim().length() != 0) {
            sb.appendText(entry.message);
        }

        // The text record goes to the sink before formatLine adds the origin and tag prefix.
        sink.transform(sb);
        LogFormatter.formatLine(sink, sb, entry.origin, entry.tag, entry.level);
    }

    public void logStat(CharBuilder sb, StubSettings st, long epoch) {
        sb.appendText(st.productName).appendText(" | ");
        sb.appendLong(st.getOffset(epoch)).appendText(" | ");
        sb.appendText(st.productBuild).appendText(" | ");
        sb.appendText(st.productVersion).appendChar('\n');
    }
}
