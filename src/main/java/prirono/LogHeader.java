/*
 * Writes a fixed identifying header line to a log appender, ended with the platform's line
 * separator.
 */
package prirono;

import prirono.util.AbstractAppender;

public final class LogHeader {

    public static void writeHeader(AbstractAppender buff) {
        buff.appendText("(Deobfuscation file: android-sdk-1508260@v330.map)");
        buff.appendText(System.getProperty("line.separator"));
    }
}
