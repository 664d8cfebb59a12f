/*
 * Adds typed reads of fixed-width integers, blocks and strings to ByteReader and ReadStream. Most
 * reads declare EndOfBufferException, while readBytes2, skipBytes, readLong and readRecord declare
 * none.
 */
package prirono.util;

public interface BinaryReader extends ByteReader, ReadStream{
  int readBytes2(byte[] b,int offset,int length);
  long skipBytes(long length);
  byte[] readBlock(int length)throws EndOfBufferException;
  String readString(int maxBytes)throws EndOfBufferException;
  long readLong();
  byte readByte()throws EndOfBufferException;
  int readUnsignedByte()throws EndOfBufferException;
  short readShort()throws EndOfBufferException;
  int readUnsignedShort()throws EndOfBufferException;
  int readMediumInt()throws EndOfBufferException;
  int readInt()throws EndOfBufferException;
  String readCStringUtf8()throws EndOfBufferException;
  ReadStreamAdapter readRecord();
  }
