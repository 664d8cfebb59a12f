package prirono.util;

public final class AsciiDecoder extends CharDecoder2
{
	
	@Override
	public char nextChar() throws ContextException
	{
		int byt = input.readUnsignedByte();
		// Bytes of 128 and up throw unless lenient is true; then they are kept as is.
		return ((byt < 128) ? (char)byt :
		charOrThrow((char)byt, "Not 7-bit ASCII: " + byt));
  }



	
	public AsciiDecoder(ByteSource buffer) {
		super(buffer);
	}
	
}
