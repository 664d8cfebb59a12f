package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Base for the decoders that read bytes from a ByteSource. A code point above U+FFFF is returned
 * as its high surrogate and leaves the low surrogate in pending for the next read.
 */
public abstract class CharDecoder2 extends CharDecoder
{
	/**
	 * At index n the chars of ISO-8859-n for the bytes 160 to 255; null where the runtime has no
	 * such charset.
	 */
	static final String[] isoTables = new String[17];

	static {
		byte[] upper = new byte[96];
		for (int i = 0; i < upper.length; i++) {
			upper[i] = (byte) (160 + i);
		}
		for (int n = 1; n < isoTables.length; n++) {
			try {
				isoTables[n] = new String(upper, "ISO-8859-" + n);
			} catch (UnsupportedEncodingException e) {
				isoTables[n] = null;
			}
		}
	}

	protected final ByteSource input;

	/**
	 * Low surrogate still to be returned, or 0.
	 */
	protected char pending;

	protected CharDecoder2(ByteSource input)
	{
		this.input = input;
	}

	protected final int nextByte() throws ContextException
	{
		return input.readUnsignedByte();
	}

	/**
	 * True while input remains or a surrogate is pending.
	 */
	@Override
	public boolean hasNext()
	{
		return pending != 0 || !input.isEmpty();
	}

	protected final char fromCodePoint(int cp) throws ContextException
	{
		if (cp < 0 || cp > 0x10FFFF) return replacementOrThrow("Invalid code point " + cp);
		if (cp < 0x10000) return (char) cp;
		pending = Character.lowSurrogate(cp);
		return Character.highSurrogate(cp);
	}

	/**
	 * A decoder for the named charset over the same input.
	 */
	@Override
	public CharDecoder forCharset(String charset) throws UnsupportedEncodingException
	{
		return create(charset, input);
	}

	/**
	 * The attached decoder takes over this decoder's lenient setting.
	 */
	CharDecoder attachDecoder(CharDecoder enc)
	{
		enc.lenient = lenient;
		return enc;
	}

	/**
	 * Returns the decoder for a charset name, or null when the name is not known. UTF-16 and
	 * UTF-32 without a byte order are left to AutoDetectDecoder.
	 */
	public static CharDecoder create(String charset, ByteSource in) throws UnsupportedEncodingException
	{
		String name = charset.toUpperCase().replace("-", "").replace("_", "");
		if (name.equals("UTF8")) return new Utf8Reader(in, false);
		if (name.equals("USASCII") || name.equals("ASCII")) return new AsciiDecoder(in);
		if (name.equals("LATIN1")) name = "ISO88591";
		if (name.startsWith("ISO8859") || name.startsWith("8859")) {
			int num;
			try {
				num = Integer.parseInt(name.substring(name.indexOf("8859") + 4));
			} catch (NumberFormatException e) {
				throw new UnsupportedEncodingException(charset);
			}
			if (num >= 0 && num < isoTables.length && isoTables[num] == null) {
				throw new UnsupportedEncodingException(charset);
			}
			return new IsoDecoder(num, in);
		}
		if (name.equals("UTF16")) return new AutoDetectDecoder((byte) 3, in);
		if (name.equals("UTF32")) return new AutoDetectDecoder((byte) 4, in);
		if (name.equals("UTF16BE")) return new BigEndianCharReader(in);
		if (name.equals("UTF16LE")) return new LittleEndianCharReader(in);
		if (name.equals("UTF32BE")) return new BigEndianPackedCharReader(in);
		if (name.equals("UTF32LE")) return new LittleEndianPackedCharReader(in);
		return null;
	}
}
