package prirono.util;

/**
 * A simple character stream backed by a string.
 */
public final class StringCharSource extends CharDecoder
{
	private final String text;
	private final int    length;
	private int    pos;
	
	public StringCharSource(String text) 
		{ this.text=text; length=text.length(); pos=0;} 
	
	@Override
	public char nextChar() throws EndOfBufferException
	{	if(pos>=length) throw(new EndOfBufferException());
		return text.charAt(pos++);
	}
	
	
	/**
	 * Returns true while characters remain to be read.
	 */
	@Override
	public boolean hasNext()
	{	return pos<length; // true while characters remain
	}
	
}
