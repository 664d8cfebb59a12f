package prirono;

import prirono.util.BinaryReader;
import prirono.util.ContextException;

public abstract class FrameHeader
{
    //
    //    FIELDS
    //
    protected int flags;
    protected String label;
    protected int length;
    //
    //    INTERNAL
    //
    public FrameHeader(int version, BinaryReader src, int recsiz)
            throws ContextException
    {
        flags = 0;
        label = src.readString(4);
        // Version 768 stores the size as a plain 4-byte integer; other versions use the
        // sync-safe ID3v2 form.
        if ((version == 768))
        {
            length = src.readInt();
        } else
        {
            length = ID3v2Tag.readSyncSafeSize(src);
        }
        flags = src.readUnsignedShort();
        // A frame larger than the enclosing record is rejected.
        if (recsiz < length)
        {
            throw new ContextException("Frame too large "
                + length + " for " + recsiz);

        }
    }
}
