package prirono.util;

import java.io.UnsupportedEncodingException;

/**
 * Base for character decoders; lenient controls whether bad input throws.
 */
public abstract class CharDecoder
{
	public boolean lenient;
	
	/**
	 * When lenient is false, bad input throws; when it is true, U+FFFD is returned instead.
	 */
	protected final char replacementOrThrow(String msg) throws ContextException {
		if (!lenient) throw new ContextException(msg);
		return (char)0xFFFD;
	}
	protected final char charOrThrow(char cc, String msg) throws ContextException {
		// Same rule: lenient false throws; lenient true keeps the char.
		if (!lenient) throw new ContextException(msg);
		return cc;
	}
	

	public boolean hasPending() { return false; }
	
	/**
	 * Returns null by default, meaning no decoder for that charset.
	 */
	public CharDecoder forCharset(String charset) throws UnsupportedEncodingException { return null; }
	
	public abstract char nextChar() throws ContextException;
	
	public abstract boolean hasNext();
	

}
