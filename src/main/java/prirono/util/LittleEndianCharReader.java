package prirono.util;

/**
* Reads characters with little endian byte ordering.
*
*/
public final class LittleEndianCharReader extends CharDecoder2
{
	/**
	* Creates a reader reading from the given byte source.
	*
	* @param source the data source the reader should read from
	*/
	public LittleEndianCharReader(ByteSource source)
	{
		super(source);
	}

	@Override
	public char nextChar() throws ContextException
	{
		int lo = input.readUnsignedByte();
		// The value from readUnsignedByte is the low byte and nextByte is shifted into the high byte, so
		// bytes 0x34 then 0x12 give char 0x1234.
		return (char) (lo + (nextByte() << 8));
	}
}
