/*
 * Parses an ID3v2 text information frame: an encoding byte, then text that ends in a one- or
 * two-byte terminator. The constructor checks where the terminator sits, decodes the remaining
 * bytes and keeps the part before the first NUL. A misplaced terminator or an unknown encoding is
 * only logged, so parsing still goes on.
 */
package prirono;

import java.nio.charset.StandardCharsets;

import prirono.util.BinaryReader;
import prirono.util.ContextException;

public final class Id3v2TextInformation extends FrameHeader {

    protected int encoding;
    protected String text;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Id3v2TextInformation(" + label + "," + text + ")";
    }

    public Id3v2TextInformation(int frameFlags, BinaryReader is, int len) 
    		throws ContextException {
        super(frameFlags, is, len);
        encoding = is.readUnsignedByte();
        if (encoding != 0 && encoding != 3) {
            if (encoding == 1 || encoding == 2) {
                int l = is.indexOf(flagBytes, 0);
                // UTF-16 text ends in a two-byte terminator. In a frame of length 10, the nine
                // bytes after the encoding byte must have it first at index 7, the last two bytes.
                if (l != length - 1 - 2) {
                    Assert.check(
                            false,
                            "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:49)");
                }
            } else {
                Assert.check(
                        false,
                        "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:51)");
            }
        } else {
            int l = is.indexOf(emptyFlag, 0);
            // Latin-1 and UTF-8 end in a single byte, expected first at length - 2, the last byte.
            if (l != length - 1 - 1) {
                Assert.check(
                        false,
                        "prirono.media3.id3.TextInformationFrame.java(TextInformationFrame.java:45)");
            }
        }
        // The text ends at its terminator.
        text = decode(is.readBlock(length - 1), encoding).split("\0", -1)[0];
    }

    /**
     * A frame's bytes after its encoding byte as text: Latin-1 (0), UTF-16 with a byte order mark
     * (1), UTF-16BE (2) or UTF-8 (3).
     */
    static String decode(byte[] bytes, int encoding) {
        // Any code other than 0, 1 or 2 falls back to UTF-8.
        return new String(bytes, encoding == 0 ? StandardCharsets.ISO_8859_1 : encoding == 1 ? StandardCharsets.UTF_16
                : encoding == 2 ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_8);
    }

    static final byte[] emptyFlag = new byte[1];
    static final byte[] flagBytes = new byte[2];
}
