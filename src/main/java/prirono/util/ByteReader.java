/*
 * Declares cursor-style byte access: peeking, skipping, searching with indexOf, slicing to a
 * BinaryReader and reading the rest. EMPTY is a shared ByteStream built on a one-byte array.
 */
package prirono.util;

public interface ByteReader extends ByteCharReader, BufferReadable,Marker{
  ByteStream EMPTY = new OctoBuffer(new byte[1],0,0);
  int peekChar();
  int indexOf(byte[] b,int startAt);
  BinaryReader slice(int limit);
  int skip(int amount);
  int readChars(byte[] b,int points);
  boolean isEnd();
  int peekAt(int deltaIndex);
  byte[] array();
  int position();
  int writePosition();
  boolean isWrapped();
  long readLong();
  byte[] readRest();
  }
