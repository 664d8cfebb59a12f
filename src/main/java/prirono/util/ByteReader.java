package prirono.util;

public interface ByteReader extends ByteCharReader, BufferReadable,Marker{
  /**
   * A shared reader with no bytes; its one-byte array keeps the backing array non-empty.
   */
  ByteStream EMPTY = new OctoBuffer(new byte[1],0,0);
  int peekChar();
  int readBytes3(byte[] b,int length);
  BinaryReader slice(int limit);
  int skip(int amount);
  int readChars(byte[] b,int points);
  boolean isEnd();
  int peekAt(int deltaIndex);
  byte[] toArray();
  int position();
  int length();
  boolean isMarked();
  long readLong();
  byte[] readRest();
  }
