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
        // The encoding byte is read but does not change how the strings are read.
        encoding = is.readUnsignedByte();
        description = is.readCStringUtf8();
        value = is.readCStringUtf8();
    }
}
