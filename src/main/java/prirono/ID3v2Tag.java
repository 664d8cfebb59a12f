/*
 * Parses an ID3v2 tag from a BinaryReader into a list of frames. The constructor reads the marker,
 * the version, the flags and a syncsafe size. It checks these, then parses frames until the size
 * is used up or the reader ends, choosing the frame class by peeking at the next value. findFrame
 * does a linear search by label.
 */
package prirono;

import prirono.collections.util.RingList;
import prirono.util.BinaryReader;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.DataUtil;
import prirono.util.EndOfBufferException;

public final class ID3v2Tag {
  private int version = 1024;
  private int flags = 0;
  private final RingList frames = new RingList(6);

  public ID3v2Tag(BinaryReader brw) throws ContextException {
    // All header fields are read before any check, so input that is not a tag still uses up ten
    // bytes before the exception.
    int tag = brw.readMediumInt();
    version = brw.readUnsignedShort();
    flags = brw.readUnsignedByte();
    int tagSize = readSyncSafeSize(brw);

    if (tag != 0x494433)
      throw new ContextException("Not a ID3 tag");
    // 768 and 1024 are major versions 3 and 4 in the high byte with revision 0, so any other
    // revision is rejected.
    if (version != 768 && version != 1024)
      throw new ContextException("Only version 3 or 4 of id3 is supported");
    if (brw.available() < tagSize)
      throw new ContextException("Expected " + tagSize + " bytes got " + brw.available());

    while (tagSize > 0 && !brw.isEnd()) {
      int avail = brw.available();
      FrameHeader frame;
      // A frame that matches the constant is parsed as user text information. Every other frame is
      // parsed as plain text information.
      switch (brw.peekAt(0)) {
        case 0x54585858:
          frame = new Id3v2UserTextInformation(version, brw, tagSize);
          break;
        default:
          frame = new Id3v2TextInformation(version, brw, tagSize);
          break;
      }
      frames.add(frame);
      // The remaining size drops by the bytes this frame used, measured as the change in available
      // bytes.
      tagSize -= (avail - brw.available());
    }
    if (!brw.isEnd())
      Assert.check(false, "prirono.media3.id3.ID3v2Tag.java(ID3v2Tag.java:76)");
  }

  /**
   * Each byte is shifted by 7 more bits than the next one. Example: bytes 00 00 02 01 give 2<<7 |
   * 1 = 257.
   */
  public static int readSyncSafeSize(BinaryReader brw) throws EndOfBufferException {
    int ttsize = 0;
    ttsize |= (brw.readUnsignedByte()) << (21);
    ttsize |= (brw.readUnsignedByte()) << (14);
    ttsize |= (brw.readUnsignedByte()) << (7);
    ttsize |= (brw.readUnsignedByte());
    return ttsize;
  }

  @Override
  public String toString() {
    CharBuilder cb = new CharBuilder();
    cb.appendText("ID3v2Tag(");
    for (int k = 0; k < frames.size(); k++)
      cb.appendObject(frames.get(k)).appendChar(',');
    cb.appendText(")");
    return cb.toString();
  }

  /**
   * Returns the first frame whose label equals name, or null when none matches. A null name
   * matches a null label.
   */
  public FrameHeader findFrame(String name) {
    FrameHeader fh;
    for (int k = 0; k < frames.size(); k++) {
      fh = (FrameHeader) frames.get(k);
      if (DataUtil.equalsNullSafe(fh.label, name))
        return fh;
    }
    return null;
  }
}
