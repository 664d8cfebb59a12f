/*
 * Percent-encodes strings: ASCII chars whose bit is set in a 128-bit safe bitmap are copied, a
 * space may become a substitute string, and any other char becomes '%' plus two uppercase hex
 * digits. Each builder method starts with lockMask, which resets the bitmap only on the first
 * edit, and after freeze that call throws.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes strings for use in URLs.
 *
 */
public final class UrlEncoder
{
	/**
	 * Digits, letters and ._-* are safe, and spaces become '+'.
	 */
	public static final UrlEncoder UNRESERVED = new UrlEncoder().defaultSafe().addSafeChars("._-*");

	static
	{
		UNRESERVED.setSpaceSubstitute("+");
		UNRESERVED.freeze();
	}

	public UrlEncoder addSafeChars(String chars)
	{
		if (chars.length() == 0)
		{
			lockMask(0);
			return this;
		}

		for (int i = 0; i < chars.length(); i++)
			this.addSafeChar(chars.charAt(i));

		return this;
	}

	public UrlEncoder addLetters()
	{
		lockMask(0);
		// Bits 1 to 26 of words 2 and 3 are 'A'-'Z' (65-90) and 'a'-'z' (97-122).
		safeBitmap[2] |= 0x7FFFFFE;
		safeBitmap[3] |= 0x7FFFFFE;
		return this;
	}

	private final int[] safeBitmap = new int[4];
	private boolean locked;
	private boolean frozen;

	/**
	 * Creates a new url encoder.
	 */
	public UrlEncoder()
	{
		this('%');
	}

	String plusSubstitute;

	/**
	 * Prevents the encoder from changing.
	 *
	 * @return this instance for daisy chaining.
	 */
	public UrlEncoder freeze()
	{
		frozen = true;
		locked = false;
		return this;
	}

	/**
	 * Changes the replacement for ' '. The encoder defaults to %20 for
	 * spaces, but this allows you to change that.
	 *
	 * @return this instance for daisy chaining
	 */
	public UrlEncoder setSpaceSubstitute(String withStr)
	{
		lockMask(1);
		plusSubstitute = (escapeChar+"20").equals(withStr) ? null : withStr;

		// Clears the bit for ' ' (32 is bit 0 of word 1), so spaces reach the substitute branch,
		// or become %20 when there is no substitute.
		safeBitmap[1] &= ~1;
		return this;
	}

	final char escapeChar;

	public AbstractAppender encodeTo(AbstractAppender to, String string)
	{
		try
		{
			encodeWithCharset(to, string, "UTF8");
		}
		catch(UnsupportedEncodingException diskError)
		{
			encodeChars(to, string);
		}
		return to;
	}

	public UrlEncoder(char escapeChar)
	{
		this.escapeChar = escapeChar;
	}

	private String encodeWithCharset(AbstractAppender to, String str, String charset)
		throws UnsupportedEncodingException
	{
		int needEscapes = str.length();
		for(int i = str.length(); i-->0;)
		{
			char c = str.charAt(i);
			// Non-ASCII text is encoded through the charset's bytes
			if (c >= 128)
				return encodeBytes(to, str, charset);

			// The word is picked by c >> 5, and 1 << c uses only the low five bits of c, which
			// pick the bit within that word.
			if ((safeBitmap[c >> 5] & (1 << c)) != 0)
				needEscapes--;
		}

		// When escapes are needed and a target is given, encodeChars appends to it and null is
		// returned; with no target the encoded string is returned.
		if (needEscapes != 0)
		{
			if (to == null && (plusSubstitute == null || str.indexOf(' ') < 0 || plusSubstitute.length() <= 3))
			{
				CharBuilder resultBuilded = new CharBuilder(str.length() + needEscapes * 2);
				encodeChars(resultBuilded, str);
				str = resultBuilded.toString();
			}
			else
			{
				str = encodeChars(to, str);
			}
		}
		else if (to != null)
		{
			to.appendText(str);
		}
		return str;
	}

	private String encodeChars(AbstractAppender to, String str)
	{
		AbstractAppender result = to != null ? to : new CharBuilder(str.length() * 2);

		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if ((c < 0x80 && (safeBitmap[c >> 5] & (1 << c)) != 0))
			{
				result.appendChar(c);
			}
			else if (c == ' ' && plusSubstitute != null)
			{
				result.appendText(plusSubstitute);
			}
			else
			{
				// hexDigit keeps four bits, so only the low byte is written: ':' (0x3A) gives %3A.
				result.appendChar('%').appendChar(hexDigit(c >> 4)).appendChar(hexDigit(c));
			}
		}
		return to == null ? result.toString() : null;
	}

	private String encodeBytes(AbstractAppender to, String str, String charset) throws UnsupportedEncodingException
	{
		if (charset != "UTF8" && ("ISO-8859-1".equalsIgnoreCase(charset) || "8859_1".equals(charset)))
		{
			return encodeChars(to, str);
		}
		else
		{
			byte[] bufs = str.getBytes(charset);
			// This String constructor turns each byte into a char from 0 to 255, so every encoded
			// byte is escaped on its own: 'é' gives %C3%A9.
			str = encodeChars(to, new String(bufs, 0));
			return str;
		}
	}

	/**
	 * Makes a copy of the character selection so more safe characters can be
	 * selected without resetting the known safe selection.
	 */
	public UrlEncoder copy()
	{
		UrlEncoder clone = new UrlEncoder(escapeChar);
		clone.plusSubstitute = plusSubstitute;

		System.arraycopy(safeBitmap, 0, clone.safeBitmap, 0, 4);
		// The copy counts as locked, so later additions extend the copied bitmap instead of
		// clearing it, and the copy is not frozen.
		clone.locked = true;
		return clone;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	private void lockMask(int escape)
	{
		if (this.locked)
			return;

		if (this.frozen)
			throw new RuntimeException("Encoder is frozen!");

		// escape 0 leaves nothing safe; escape 1 gives -1, which sets every bit and makes all
		// ASCII chars safe.
		safeBitmap[0] =
		safeBitmap[1] =
		safeBitmap[2] =
		safeBitmap[3] = 0 - escape;

		this.locked = true;
	}

	public UrlEncoder addDigits()
	{
		lockMask(0);
		// Bits 16 to 25 of word 1 are '0'-'9' (48-57).
		safeBitmap[1] |= 0x3FF0000;
		return this;
	}

	public UrlEncoder addSafeChar(char c)
	{
		lockMask(0);
		if (c < 0x80)
			safeBitmap[c >> 5] |= 1 << c;
		if (c == ' ')
			plusSubstitute = null;
		return this;
	}

	private static char hexDigit(int v)
	{
		v &= 15;
		return (char) (v + (v < 10 ? '0' : 'A'-10));
	}

	public UrlEncoder defaultSafe()
	{
		return addDigits().addLetters();
	}
}
