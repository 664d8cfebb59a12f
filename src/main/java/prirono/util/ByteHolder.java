/*
 * Keeps the byte array passed to the constructor, as given, in a package-visible field.
 */
package prirono.util;

public final class ByteHolder implements ParseErrorReporter{

  byte[] bytes;

  public ByteHolder(byte[] _bytes){
    bytes = _bytes;
    }
  }
