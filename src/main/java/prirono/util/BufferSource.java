/*
 * Byte source that a BufferReadable can read through, or that can be copied into arrays or
 * discarded by count.
 */
package prirono.util;

public interface BufferSource
{
	public int readWith(BufferReadable reader);
	public int readBytes4(byte[] output);	
	public int readRange(
	  byte[] output, int offset, int length);	
	public int discard(int count);	
}
