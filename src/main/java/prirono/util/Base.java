/*
 * Converts bytes to and from text in power-of-two alphabets, and also holds UTF-8,
 * percent-decoding and hex helpers. Each instance builds a 128-entry decode table from its
 * alphabet, and encodeRange and decode share that table, the bit width, the mask and the pad
 * settings.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

import prirono.Assert;
import prirono.Log2;

/**
 *	Base conversions
 *
 */
public final class Base
{
	/**
	 *  Bits encoded by each symbol
	 */
	private final int bitsPerChar;
	private final int mask;
	private final char alphabet[];
	private final byte decodeTable[];
	private final char padChar;
	private final int padBlock;
	/**
	 * Pads to 4-symbol blocks; BASE16 also names '=' but never pads output, since 4 bits per
	 * symbol needs no padding.
	 */
	public final static Base STANDARD_BASE64=new Base("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",'=');
	public final static Base BASE16=new Base("0123456789ABCDEF",'=');

	public final static Base BASE64_DOT_DASH =new Base("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-",'\uffff');


	/**
	 * Static initializers run in source order, so this runs after BASE16 is assigned; 'a' to 'f'
	 * then decode like 'A' to 'F'.
	 */
	static //Accept lower case hex digits
	{	BASE16.initLowercase();
	}

	public Base(String alphabet, char pad)
	{	bitsPerChar=BitUtil.highestSetBit(alphabet.length());
		mask=(1<<bitsPerChar)-1;
		// The alphabet length must be exactly 2 to the power bitsPerChar; 64 symbols give 6 bits
		// and mask 63.
		if(alphabet.length()!=(1<<bitsPerChar)) Assert.throwIfFalse(false,"prirono.util.misc.StringCodec.java(StringCodec.java:83)");
		this.alphabet      =alphabet.toCharArray();
		this.decodeTable   =new byte [128];
		for(int i=0   ;i<128; i++) this.decodeTable[i]=-1;
		for(int i=0   ;i<this.alphabet.length; i++)
		{	char c=this.alphabet[i];
			// Each alphabet character must be below 128 and appear once; slots for other
			// characters stay -1.
			if(c>=this.decodeTable.length || this.decodeTable[c]!=-1) Assert.throwIfFalse(false,"prirono.util.misc.StringCodec.java(StringCodec.java:91)");
			this.decodeTable[c]=(byte)i;
		}
		padChar=pad;
		if(padChar==0xFFFF) padBlock=0; // no padding
		else
		{	boolean neededPadding=(bitsPerChar&(bitsPerChar-1))!=0;
			if(neededPadding==false) padBlock=0;
			else
			{	if(bitsPerChar==6) padBlock=4;
				else padBlock=8;
			}
		}
	}

	private void initLowercase()
	{	for(int i=(int)'a'; i<=(int)'z'; i++)
		{	if(i<decodeTable.length && decodeTable[i]<0) decodeTable[i]=decodeTable[i-32];
		}
	}


	/**
	 *  Encodes the readable portion of the slice.
	 */
	public String encodeSlice(ByteReader slice)
	{	if(slice.isWrapped())
		{	return encode(slice.readRest());
		}
		else
		{	int b=slice.position();
			return encodeRange(slice.array(),b,b+slice.peekChar());
		}
	}

	public byte[] decode(String input) throws ContextException
	{	return decode(input,false);
	}

	/**
	 *  Decodes a string in this encoding. In extended mode characters
	 *  outside the alphabet are skipped.
	 */
	public byte[] decode(String str, boolean extended) throws ContextException
	{	if(str!=null)
		{	int pad;
			pad=str.indexOf(padChar);
			// Everything from the first pad on is dropped; strict mode allows only further pads
			// after it, extended mode only characters outside the alphabet.
			if(pad>=0)
			{	for(int i=pad+1; i<str.length(); i++)
				{	char c=str.charAt(i);
					if(extended ? !(c<decodeTable.length && decodeTable[c]>=0) : (c==padChar)) {}
					else throw new ContextException("Found '"+c+"' after first '"+padChar+"' pading");
				}
				str=str.substring(0,pad);
			}
			// This is an upper bound; characters skipped in extended mode leave it too large, and
			// the result is trimmed below.
			byte[] out = new byte[(str.length() * bitsPerChar) >> 3];
			int buffer=0;
			int next=0;
			int bits=0;
			int symbols=0;
			for (int i=0; i<str.length(); i++)
			{	char c=str.charAt(i);
				if(c<decodeTable.length && decodeTable[c]>=0)
				{	symbols++;
					buffer = buffer << bitsPerChar;
					buffer |= decodeTable[c];
					bits+=bitsPerChar;
					if (bits>=8)
					{	bits-=8;
						out[next++] = (byte)(buffer >> bits);
					}
				}
				else if(extended==false) throw new ContextException("Invalid character '"+c+"' in encoding");
			}
			// Leftover bits must be fewer than one symbol: in Base64, 2 symbols give one byte with
			// 4 bits spare, but 5 symbols leave 6 and are rejected.
			if(bits>=bitsPerChar) throw new ContextException("A base"+(1<<bitsPerChar)+" sequence cannot have "+symbols+" symbols");

			if(next!=out.length)
			{	byte a[] = new byte[next];
				System.arraycopy(out, 0, a, 0, next);
				return a;
			}
			else return out;
		}
		else return null;
	}

	public String encodeRange(byte [] in, int from, int to)
	{
		if (from<0 || from>to || to>in.length) throw new IllegalArgumentException("Illegal beginIndex or endIndex");

		// number of symbols, rounded up, then padded to a full block
		char [] out = new char[(8*(to-from)+bitsPerChar-1)/bitsPerChar];
		// One byte in Base64 needs (8+5)/6 = 2 symbols, and remExtra 2 grows the array to 4.
		if(padBlock!=0)
		{	int remExtra=out.length%padBlock;
			if(remExtra!=0) out=new char[out.length+padBlock-remExtra];
		}
		int len=to-from;
		int buffer=0;
		int bits=0;
		int next=-1;
		for (int i=0; i<len; i++)
		{	buffer = buffer << 8;
			buffer |= (0xff)&in[i+from];
			bits+=8;
			// Each byte adds 8 bits, at least one symbol width, so this loop always emits a
			// symbol; it stops with fewer than bitsPerChar bits left.
			do
			{	next++;
				out[next]=alphabet[(buffer>>(bits-=bitsPerChar))&mask];
			} while(bits>=bitsPerChar);
		}
		// Leftover bits fill the top of one last symbol: byte 0xFF in Base64 emits 63 ('/'), keeps
		// 2 bits, then (0xFF<<4)&63 = 48 ('w'), giving "/w==".
		if (bits!=0)
		{	next++;
			out[next]=alphabet[(buffer<<(bitsPerChar-bits))&mask];
		}
		do
		{	next++;
			if(next==out.length) break;
			out[next]=padChar;
		} while(true);
		return new String(out);
	}

	public String encode(byte[] d) { return d==null ? null : encodeRange(d,0,d.length); }

	public static String toBase64(byte[] d)
	{	return d==null ? null : STANDARD_BASE64.encodeRange(d,0,d.length);
	}



	public static String encodeSlice2(ByteReader slice)
	{	return STANDARD_BASE64.encodeSlice(slice);
	}


	public static byte[] toBytes(String str)
	{	try
		{	int len=str.length();
			// Any character above 0x7F switches to UTF-8; pure ASCII is copied by the deprecated
			// getBytes, which keeps the low 8 bits of each char.
			for(int i=0; i<len; i++)
			{	if(str.charAt(i)>0x7F) return str.getBytes(StringMisc.UTF8_NAME);
			}
			byte[] r=new byte[len];
			str.getBytes(0,len,r,0); // plain ASCII
			return r;
		}
		catch (UnsupportedEncodingException uee)
		{	Log2.log(uee,"Cannot convert string to "+StringMisc.UTF8_NAME,5,"StringMisc");
			return str.getBytes();
		}
	}

	public static String fromUtf8(byte[] bs)
	{	return fromUtf8(bs,0,bs.length);
	}


	public static String fromUtf8(byte[] bs, int start, int len)
	{	if(len==0) return "";
		try
		{	boolean isAscii=true;
			for(int i=start; i<start+len; i++)
			{	if(bs[i]>=0) {/* OK*/}
				else
				{	isAscii=false;
					break;
				}
			}
			if(isAscii==false) return new String(bs,start,len,StringMisc.UTF8_NAME);
		}
		catch (UnsupportedEncodingException uee)
		{	Log2.log(uee,"Cannot convert string from "+StringMisc.UTF8_NAME,5,"StringMisc");
		}
		// ASCII input, or a failed UTF-8 decode, uses the deprecated constructor with high byte 0,
		// mapping each byte to the char of the same value.
		return new String(bs,0,start,len);
	}

	/**
	 *	Parse hex percent encoded characters
	 *
	 */
	public static String percentDecode(String send)
	{	return percentDecode(send,'%');
	}

	/**
	 * Returns the same instance when no marker occurs; otherwise each round copies text up to a
	 * marker, then decodes a run of consecutive marker-hex-hex triplets as one byte sequence.
	 */
	private static String percentDecode(String send, char marker)
	{	if(send==null) return send;
		int sendLength=send.length();
		int last=0;
		int sp=send.indexOf(marker,last);
		if(sp<0) return send;

		CharBuilder tmp=new CharBuilder(send.length());

		OctoBuffer buf=new OctoBuffer();
		do
		{	tmp.appendRange(send,last,sp);
			buf.clear();
			last=sp;
			// Three characters must remain so both digits exist; a non-hex digit gives -1, making
			// the value negative, e.g. (-1<<4)|5 = -11.
			while(sendLength-last>=3 && send.charAt(last)==marker)
			{	int decodedVal=(decodeValue(send.charAt(last+1))<<4) | decodeValue(send.charAt(last+2));
				if(decodedVal<0) break;  // was not a code
				 buf.discard(decodedVal);  // was in hex, so 0-255
				 last+=3;
			}
			try { tmp.appendText(buf.readString(buf.peekChar(), "GUESS")); }
			catch (EndOfBufferException e){ throw new RuntimeException("Impossible case"); }

			// Searching from last+1 skips a marker that failed to decode, so the loop advances;
			// the next appendRange copies that marker as text.
			sp=send.indexOf(marker,last+1); // look for the next marker
		} while(sp>=0);
		tmp.appendRange(send,last,send.length());
		return tmp.toString();
	}


	public static byte decodeValue(char val) { return val<BASE16.decodeTable.length ? BASE16.decodeTable[val] : -1;}




	/**
	 * Convert a hex string to bytes.
	 *
	 */
	public static byte[] parseHexBytes(String str, char sep)
	{	if(str!=null)
		{	String strs[]=StringMisc.split(str,sep,false);
			byte result[]=new byte[strs.length];
			for(int i=0; i<strs.length; i++)
			{	int b;
				try { b=Integer.parseInt(strs[i], 16); }
				catch (NumberFormatException e) { return null; }
				// Parsing accepts a sign, so "-1" is rejected here, as is "100"; any bad part
				// makes the whole result null.
				if(b<0 || b>=256) return null;
				result[i]=(byte)b;
			}
			return result;
		}
		else return null;
	}

	public static byte[] fromHexColon(String str)
	{	return parseHexBytes(str,':');
	}

	public static String toHex    (byte[] arr){ return arr==null ? null : BASE16.encodeRange(arr,0,arr.length); }

}
