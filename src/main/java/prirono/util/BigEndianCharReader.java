package prirono.util;

/**
 * Reads characters with big endian byte ordering.
 *
 */
public final class BigEndianCharReader extends CharDecoder2
{
	/**
	 * Creates a reader reading from the given byte source.
	 *
	 * @param source the data source the reader should read from
	 */
	public BigEndianCharReader(ByteSource source)
	{
		super(source);
	}

	@Override
	public char nextChar() throws ContextException
	{
		int hi = input.readUnsignedByte();
		// The value from readUnsignedByte becomes the high byte and nextByte fills the low byte, so bytes
		// 0x12 then 0x34 give char 0x1234.
		return (char) ((hi << 8) + nextByte());
	}
}
