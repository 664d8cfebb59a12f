package prirono.util;

import java.io.UnsupportedEncodingException;

public final class IsoDecoder extends CharDecoder2
{
	
	
	@Override
	public char nextChar()
	 throws ContextException
	{
		int byt = input.readUnsignedByte();
		
		// Bytes 128 to 159 are control codes: they throw unless lenient; from 160 on the table is
		// indexed from 0.
		return ((byt < 128) ? (char)byt :
		   (byt < 160) ? charOrThrow((char)byt, "Invalid ISO-8859-X byte: " + byt) : table.charAt(byt-160));
	}



	
	private final String table;
	
	public IsoDecoder(int num, ByteSource buffer) throws UnsupportedEncodingException {
		super(buffer);
		// An unknown table number is reported as an unsupported charset, not an index error.
		if (num < 0 || num >= isoTables.length) {
			throw new UnsupportedEncodingException(
				"ISO_8859_" + num);
		}
		
		table = isoTables[num];
	}
	
}
