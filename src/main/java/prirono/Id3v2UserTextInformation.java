package prirono;

import prirono.util.BinaryReader;
import prirono.util.ContextException;

/**
 * ID3v2 user text frame: encoding byte, description, then value.
 */
public final class Id3v2UserTextInformation extends FrameHeader {

    private int encoding;
    private String description;
    private String value;

    @Override
    public String toString() {
        return "Id3v2UserTextInformation(" + label + ","
                + description + "," + value + ")";
    }

    public Id3v2UserTextInformation(int frameFlags, BinaryReader is, int len) 
    		throws ContextException {
        super(frameFlags, is, len);
        // The description and the value fill the frame in its encoding, each ended by a terminator.
        encoding = is.readUnsignedByte();
        String[] strings = Id3v2TextInformation.decode(is.readBlock(length - 1), encoding).split("\0", -1);
        description = strings[0];
        value = strings.length < 2 ? "" : strings[1];
        // In UTF-16 the value has a byte order mark of its own.
        if (value.startsWith("\uFEFF"))
            value = value.substring(1);
    }
}
