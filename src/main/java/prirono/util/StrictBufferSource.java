/*
 * BufferSource that redeclares its read, range and discard methods without adding any new ones.
 */
package prirono.util;

public interface StrictBufferSource extends BufferSource {
	
	@Override
	int readBytes4(byte[] output);
	@Override
	int readRange
	(byte[] output, int offset, int length);
	@Override
	int discard(int count);

}
