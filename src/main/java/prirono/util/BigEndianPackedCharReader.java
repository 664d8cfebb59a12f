package prirono.util;

/**
* Reads 4 byte characters with big endian byte ordering.
*
*/
public final class BigEndianPackedCharReader extends CharDecoder2
{
	/**
	* Creates a reader reading from the given byte source.
	*
	* @param source the data source the reader should read from
	*/
	public BigEndianPackedCharReader(ByteSource source)
	{
		super(source);
	}

	@Override
	public char nextChar() throws ContextException
	{
		// A char left over from the previous read is returned first
		if (pending != '\0')
		{
			char retVal = pending;
			pending = '\0';
			return retVal;
		}

		int hi = input.readUnsignedByte();
		// Four bytes, most significant first.
		return fromCodePoint((hi << 24) + (nextByte() << 16) + (nextByte() << 8) + nextByte());
	}
}
