/*
 * Guesses the encoding of a byte stream from its first bytes, then hands every later char to the
 * decoder it attaches. Until a decoder is attached, nextChar reads the bytes itself and branches
 * on currState: 0 at the start, 1 after an ASCII first byte, and 3 or 4 when forCharset has
 * narrowed the choice to the 16-bit or the 32-bit forms. Once a decoder is attached it is kept in
 * enc, and each later call reports it to onDelegate, which subclasses override to learn of it.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

public class AutoDetectDecoder extends CharDecoder2
{
	
	byte currState;
	/**
	 * Stays null until detection picks a decoder; nextChar and hasPending branch on it.
	 */
	private CharDecoder enc;
  @Override
  public final char nextChar() throws ContextException
  {
    char ret;
    if (enc != null)
	 {
      // Every delegated call reports the decoder to onDelegate again before reading from it.
      onDelegate(enc); return enc.nextChar(); }
	 else {
      int currByte = input.readUnsignedByte();
		switch (currState) {
        case 0:
            // 00 00 is taken as big-endian 32-bit, with the next two bytes forming the char; 00
            // followed by a nonzero byte is taken as big-endian 16-bit, with that byte as the
            // char.
            if (currByte == 0) {
                int b = nextByte();
					 if (b == 0) {
                    ret = decodeWith((char)((nextByte() << 8) + nextByte()),
						 new BigEndianPackedCharReader(this.input));
                } else {
                    ret = decodeWith((char)b, new BigEndianCharReader(this.input));
                }
            } else if (currByte < 128) {
                // An ASCII first byte is returned as is and no decoder is attached yet; state 1
                // decides on the next byte.
                currState = 1;
                ret = (char)currByte;
            } else if (currByte == 254) {
					 if (nextByte() != 255) {
						  throw new ContextException((String)"Unrecognized byte-order mark");
					 }
					 ret = decodeWith('\ufeff',
						 new BigEndianCharReader(this.input));
            } else if (currByte == 255)  {
					 if (nextByte() != 254) {
						  throw new ContextException((String)"Unrecognized byte-order mark");
					 }
					 ret = resolveBom();
				} else {
					 // Any other first byte, 128 to 253, starts a multi-byte sequence for a UTF-8
					 // reader built with false.
					 Utf8Reader b2 = new Utf8Reader(this.input, false);
					 ret = decodeWith(b2.readUtf8Char(currByte), b2);
				}
        break;
        case 3:
            if (currByte == 0) {
                ret = decodeWith((char)nextByte(),
					 new BigEndianCharReader(this.input));
            } else {
                // The two bytes are combined little-endian. FF FE gives 0xFEFF and selects
                // little-endian, with the mark dropped. FE FF gives 0xFFFE and selects big-endian.
                // 41 00 gives 0x41, 'A', little-endian. 41 42 gives 0x4241 and throws.
                int i = currByte | (nextByte() << 8);
					 if (i < 256 || i == 0xfeff) {
                    ret = decodeWith((char)i,
						  new LittleEndianCharReader(this.input));
                } else if (i == 0xfffe) {
                    ret = decodeWith('\ufeff',
						  new BigEndianCharReader(this.input));
                } else {
                    throw new ContextException((String)"Cannot detect UTF-16 byte order");
                }
            }
            break;
        case 4:
            // The first two bytes are zero only for big-endian, where the next two bytes give the
            // char; otherwise the next two bytes must be zero for little-endian.
            int i = currByte | (nextByte() << 8);
            if (i == 0) {
                ret = decodeWith((char)((nextByte() << 8) | nextByte()),
					new BigEndianPackedCharReader(this.input));
            } else if (nextByte() == 0 && nextByte() == 0) {
                ret = decodeWith((char)i,
					new LittleEndianPackedCharReader(this.input));
            } else {
                throw new ContextException((String)"Cannot detect UTF-32 byte order");
            }
            break;
        case 1:
            // A zero after an ASCII first byte points to a little-endian wide form, and resolveBom
            // picks 16 or 32 bits.
            if (currByte == 0) {
                ret = resolveBom();
            } else {
                // Any nonzero byte fixes the stream as UTF-8. The reader becomes the delegate, but
                // this byte is still decoded here.
                Utf8Reader asciiExt = new Utf8Reader(this.input, true);
					 attachDecoder(asciiExt); // will become enc
					 ret = (currByte < 128) ?
					 (char)currByte : asciiExt.readUtf8Char(currByte);
            }
            break;
        default:
            throw new RuntimeException("Stange autodetector state " + currState);
        }
    }
    return (char)ret;
  }

	/**
	 * Reads one little-endian 16-bit unit. A nonzero unit is returned and the 16-bit reader is
	 * kept. A zero unit selects the 32-bit little-endian reader, whose next char replaces the
	 * mark.
	 */
	private char resolveBom() throws ContextException {
		char ret;
		LittleEndianCharReader in = new LittleEndianCharReader(this.input);
		if ((ret = in.nextChar()) != 0) attachDecoder(in);
		else ret = decodeWith('\ufeff',
			 new LittleEndianPackedCharReader(this.input));
		return ret;
	}
	
	/**
	 * Reports pending while detection is unfinished, then defers to the delegate.
	 */
	@Override
	public final boolean hasPending() { return enc == null || this.enc.hasPending(); }
	/**
	 * Copies the detection state and any delegate; the copy reads from the same source.
	 */
	protected AutoDetectDecoder(AutoDetectDecoder other) {
		super(other.input);
		this.currState = other.currState;
		this.enc = other.enc;
  }

  public AutoDetectDecoder(ByteSource source) { super(source);
  }

  /**
   * With a delegate, the request is forwarded to it and the result is attached. Otherwise a new
   * auto-detecting result only narrows currState, and it is refused with null once detection has
   * left state 0. Any other decoder is attached, and null is returned if none was created.
   */
  @Override
  public final CharDecoder forCharset(String encName) throws UnsupportedEncodingException {

		CharDecoder ret = this;
		if (enc != null)  {
			ret = attachDecoder(enc.forCharset(encName));
		} else {
			CharDecoder c2 = create(encName, input);
			if (c2 instanceof AutoDetectDecoder) {
				if (currState == 0) {
					currState = ((AutoDetectDecoder) c2).currState;
				} else ret = null;
			} else {
				ret = (c2 != null)? attachDecoder(c2) : null;
			}
		}
		return ret;
  }
	
	

	/** Attaches the decoder and passes it to {@link #onDelegate}. */
	@Override
	final CharDecoder attachDecoder(CharDecoder enc)
	{ if (enc != null) {
	  // The delegate stored is whatever super.attachDecoder returns, which may differ from the
	  // argument.
	  onDelegate((this.enc = super.attachDecoder(enc)));
	 }
	 return this.enc; }
	
	protected void onDelegate(CharDecoder enc) {}
	
	/**
	 * Lets package code start detection directly in a given state.
	 */
	AutoDetectDecoder(byte currState, ByteSource in)
	{
	  super(in);
	  this.currState = currState;
	}
	
	/** Attaches the decoder; a byte-order mark is replaced by the decoder's next char. */
	private char decodeWith(char cc, CharDecoder enc) throws ContextException {
		attachDecoder(enc);
		return cc == '\ufeff' ? enc.nextChar() : cc;
	}
	
}
