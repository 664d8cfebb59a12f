package prirono.util;

/**
* Reads 4 byte characters with little endian byte ordering.
*
*/
public final class LittleEndianPackedCharReader extends CharDecoder2
{
	/**
	* Creates a reader reading from the given byte source.
	*
	* @param source the data source the reader should read from
	*/
	public LittleEndianPackedCharReader(ByteSource source)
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

		int lo = input.readUnsignedByte();
		return fromCodePoint(lo + (nextByte() << 8) + (nextByte() << 16) + (nextByte() << 24));
	}
}
