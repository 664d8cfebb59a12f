/*
 * Extends BufferReadable with peekChar and with readChars into a byte array at an offset.
 */
package prirono.util;

public interface ByteCharReader extends BufferReadable
{
	public int peekChar();
	
	public int readChars(byte[] b, int off);
}
