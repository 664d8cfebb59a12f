package prirono.util;

/**
 *  A UTF-8 encoded input stream.
 * 
 */
public final class Utf8Reader extends CharDecoder2
{
	/**
	 * Cleared once a non-ASCII sequence has been decoded.
	 */
	private boolean atStart=true;


	/***
	 * UTF8Reader creates a new unicode input stream from an byte
	 * stream.
	 * @param reader The byte stream to read UTF-8 from.
	 */
	public Utf8Reader(ByteSource reader, boolean treatAsEof) 
	{	super(reader);
		// The flag reported by hasPending until the first non-ASCII sequence is decoded.
		this.atStart=treatAsEof;
	}

	/** 
	 * Decodes the UTF-8 sequence starting with byte v into a Java UTF-16 character.
	 */
	char readUtf8Char(int v) throws ContextException
	{	try
		{	atStart=false; // At least 1 non-ASCII character seen

			// Values 0x80-0xBF are continuation bytes and cannot start a sequence.
			if(v<0b11000000) return replacementOrThrow("Illegal UTF-8 start "+v);
			int more;   // number of continuation bytes
			int min;    // smallest value that is not overlong
			if(v<0b11100000)
			{	more=1;
				min=0x80;
			}
			else if(v<0b11110000)
			{	more=2;
				min=0x800;
			}
			else if(v>=0b11111000) return replacementOrThrow("Illegal UTF-8 start "+v);
			else
			{	more=3;
				min=0x10000;
			}
			// Keeps the payload bits of the lead byte: 5 bits for two-byte forms, 4 for three-byte
			// and 3 for four-byte.
			int cp=(0x3F>>more)&v;
			while(more-->0)
			{	int next=input.readUnsignedByte();
				// A non-continuation byte ends the sequence. An ASCII byte is passed to charOrThrow so
				// it can be kept.
				if(next<0b10000000 || next>=0b11000000) return charOrThrow(next<0b10000000 ? (char)next : '\uFFFD',"Illegal UTF-8 continuation "+next);
				cp=(next&0x3F) | (cp<<6);
			}
			// a two byte encoded 0 is accepted
			if(cp<min && (cp!=0 || min!=0x80) && !lenient) throw new ContextException("Overlong UTF-8 encoding of "+cp);
			return fromCodePoint(cp);
		}
		catch(EndOfBufferException e )
		{	if(lenient) throw(e);
			else throw(new ContextException("EOF in the middle of an UTF sequence"));
		}

	}

	/**
	 * Reads a single unicode character and converts it from UTF-8 to UTF-16.
	 */
	@Override
	public char nextChar() throws ContextException
	{	if(pending!=0) {char r=pending; pending=0; return r;}
		else
		{	int bs=input.readUnsignedByte();
			if(bs<0b10000000) return (char)bs; // Simple ASCII
			return readUtf8Char(bs);
		}
	}

	/**
	 * Returns the flag given at construction, cleared once a non-ASCII sequence has been decoded.
	 */
	@Override
	public boolean hasPending() { return atStart; }
}
