/*
 * Writes log output as plain text into a CharBuilder: a header block with build, version, local
 * time and vendor, a block for each log record, and a line for each sent-message event. All
 * timestamps go through IsoDateTime with the pattern yyyy-MM-dd HH:mm:ss.SSS. Record and event
 * text is passed through the given StringTransform after it is written.
 */
package prirono;

import prirono.util.CharBuilder;
import prirono.util.IsoDateTime;

/**
 * This class implements MessageHandler.
 */
public final class TextLogFormatter extends LogFormatter2 implements MessageHandler {
    @Override
    public void logStat(final CharBuilder logText, StubSettings config, long nanoTime) {
        logText.appendText("Group : ").appendText(config.productBuild).appendChar('\n');
        logText.appendText("Program : ").appendText(config.productVersion).appendChar('\n');
        logText.appendText("Local time : ");
        // The local time is config.getOffset applied to the given nanoTime, not the current clock.
        new IsoDateTime(config.getOffset(nanoTime)).appendFormatted(logText, "yyyy-MM-dd HH:mm:ss.SSS");
        logText.addChar('\n');
        logText.appendText(config.productVendor).appendChar('\n');
        logText.appendText("\n\n");
    }

    @Override
    public void logRecord(final StringTransform transform, final CharBuilder logText, final LogEntry logElement, long creationTime) {
        logText.appendText("#: ").appendLong(logElement.sequence).appendText(" | ");
        logText.appendText("Level: ").appendText(LogFormatter.levelName(logElement.level)).appendText(" | ");
        logText.appendText("Time: ");
        new IsoDateTime(logElement.getTimestamp(creationTime)).appendFormatted(logText, "yyyy-MM-dd HH:mm:ss.SSS");
        logText.appendText(" | ");
        logText.appendText("Thread: ").appendText(logElement.threadName).appendChar('\n');
        // The Desc line is written only for a non-empty description.
        if (logElement.description.length() != 0) {
            logText.appendText("Desc: ").appendText(logElement.description).appendChar('\n');
        }
        logText.appendText("Msg: ");
        formatObject(logText, logElement.payload, true);
        // The extra message goes on its own line and is skipped when it is null or only
        // whitespace.
        if (logElement.message != null && logElement.message.trim().length() != 0) {
            logText.addChar('\n');
            logText.appendText(logElement.message);
        }
        // The transform runs on all the text built so far, and only then does formatLine receive
        // the origin, tag and level.
        transform.transform(logText);
        LogFormatter.formatLine(transform, logText, logElement.origin, logElement.tag, logElement.level);
    }

    @Override
    public void logEvent(final StringTransform transform, final CharBuilder logText, final NullProgress logElement) {
        // The event's value() supplies the level name and getTotal() the timestamp; the event
        // object itself is appended at the end.
        final String levelname = LogFormatter.levelName(logElement.value());
        logText.appendText("Send Msg: ").appendText(levelname).appendText(" | Time: ");
        new IsoDateTime(logElement.getTotal()).appendFormatted(logText, "yyyy-MM-dd HH:mm:ss.SSS");
        logText.appendText(" | ").appendObject(logElement);
        transform.transform(logText);
    }

}
