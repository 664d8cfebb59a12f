package prirono.util;

import java.util.NoSuchElementException;

/** A growable array of unicode characters
 * @see AbstractAppender
 */
public final class CharBuilder extends AbstractAppender implements Writable
{
	
	//Initialisation
	//======================================================================
	
	/** Construct a CharBuilder with a capacity of 16 characters (initially empty) */
	public CharBuilder()	 	{this(16);}
	public CharBuilder(String s) 	
	{   
		// A null string is kept as the text "(null)".
		if (s == null) s="(null)";
		this.chars = new char[s.length()];
		appendText(s); 
	}
	
	/** Construct a CharBuilder with a specified capacity (initially empty) */
	public CharBuilder(int size) 
	{ this.chars = new char[size]; this.length = 0; }
	
	//------------------------------------------------------------------
	
	@Override
	public AbstractAppender writeTo(AbstractAppender sb) { 
		sb.appendChars(chars, 0, length); return sb;  
	}

// Representation
//======================================================================

	private char[] chars;
	private int length;
	
// Inspectors
//======================================================================

	/** The number of characters in the CharBuilder */
	public int length() { return length; }
	
    @Override
    public String toString() { return new String(chars, 0, length); }

    /** Is the CharBuilder empty? */
    public boolean isEmpty() {return length == 0; }

    /** Report last char in the buffer, or throw a NoSuchElementException. */
    public char lastChar()
    {  if (length == 0) throw new NoSuchElementException();
       return chars[length-1];
    }
    
// Transformers
//======================================================================

    /** Set the CharBuilder to ignore the existing content */
    public void clear()  
    {   setLength(0);  }

   public CharBuilder trimFrom(int leftLimit)
   {
       while (length > leftLimit && chars[length-1] <= ' ') length--;
       if (length > leftLimit)
       {
           int p = leftLimit;
           // Stops before length because the first loop left a non-blank last char.
           for (; chars[p] <= ' ' ; p++) {}
           if (p > leftLimit)
           {   // squeeze
               System.arraycopy(chars, p, chars, leftLimit, length-p);
               length -= (p-leftLimit);
           }
       }
       return this;
   }
    
    
	public CharBuilder trim() 
	{   return trimFrom(0); }


	/** Set the length, padding with nul characters when growing */
	public void setLength(int nb) 
	{
		if (nb <= length) length = nb;
		else
		{
			this.ensureCapacity(nb-length);
			while (length < nb)
				chars[length++] = 0;
		}
	}
	
	/** set the char at position k */
	public void setCharAt(int k, char c) 
	{
		if (k >= length) throw new IndexOutOfBoundsException();
		chars[k] = c;
	}

	/** Truncate the last n chars from the CharBuilder. */
	public CharBuilder truncate(int nb) 
	{   if (nb < 0) throw new IllegalArgumentException();
	    else if (nb >= this.length) this.length = 0;
			else this.length -= nb;
		return this;
	}

	/** Insert the given string. */
	public CharBuilder insert(int pos, CharBuilder s) 
	{
		int insLen = s.length;
		if (insLen == 0) return this;
		ensureCapacity(insLen);
		// Shifts the tail right first so the insert does not overwrite it; pos must lie in
		// 0..length.
		System.arraycopy(chars, pos, chars, pos+insLen, length-pos);
		System.arraycopy(s.chars, 0, chars, pos, insLen);
		length += insLen;
		return this;
	}
	
	/** Append the content of another CharBuilder */
	public AbstractAppender appendBuilder(CharBuilder s)
	{
		if (s == null) return appendText("(null)");
		ensureCapacity(s.length());
		System.arraycopy(s.chars, 0, chars, length, s.length());
		length += s.length();
		return this;
	}
	
	/** Insert the specified string after every occurrence of c */
	public CharBuilder replaceAll(char c, CharBuilder s) 
	{
		int slen = s.length();
		if (slen == 0) return this;
		int occ = 0;
		for (int p = 0; p < length; p++)
		{
			if (chars[p] == c) occ++;
		}
		if (occ == 0) return this;
		int newLen = occ * slen;
		ensureCapacity(newLen);
		// Fills backwards into the grown buffer so no unread source char is overwritten; each c is
		// kept and followed by s.
		for (int src = length-1, dst = length+newLen-1; src >= 0;)
		{
			char v = chars[src--];
			if (v != c)
				chars[dst--] = v;
			else
			{
				int newDst = dst - slen;
				for (int k = 0; k < slen; k++)
					chars[1+newDst+k] = s.chars[k];
				chars[newDst] = c;
				dst = newDst - 1;
			}
		}
		length += newLen;
		return this;
	}
	

	/** Replace all occurences of "\r\n" or "\n" by the specified string */
	public CharBuilder replaceNewlines(String s) // an empty string removes the newlines
	{
		boolean repl = false, dbl = false;
		int slen = s.length();
		if (slen <= 1)
		{   
			// size 0 or 1. Compress in place
			repl = slen == 1;
			char repChar = repl ? s.charAt(0) : ' ';
			int trg = 0;
			for (int src = 0; src < length; src ++)
			{
				char v = chars[src];
				// A "\r\n" pair counts as a single newline; a lone '\r' is kept.
				if (v == '\r' && src+1 < length && chars[src+1] == '\n')
					src ++;
				else if (v == '\n')
					;
				else
				{   // Keep the character
					chars[trg++] = v;
					continue;
				} 
				if (repl) chars[trg++] = repChar;
			}
			length = trg;
			
		} else
		{   // Longer strings: compute the new length, then expand backwards
			int newLen = 0;
			for (int p = 0; p < length; p ++)
			{
				char v = chars[p];
				if (v == '\r' && p+1 < length && chars[p+1] == '\n')
				{
					newLen += slen; p++; dbl = true;
				}
				else if (v == '\n')
				{
					newLen += slen; dbl = true;
				} else
					newLen ++;
			}
			if (dbl)
			{
				// Replacements of at least two chars can only grow the text.
				if (length > newLen) throw new RuntimeException("Assertion failed in CharArray");
				ensureCapacity(newLen - length);
				for (int src = length-1, dst = newLen-1; src >= 0; src--)
				{
					char v = chars[src];
					if (v == '\n')
					{
						// Backwards the '\n' is seen first, so a preceding '\r' is consumed with
						// it.
						if (src > 0 && chars[src-1] == '\r') 
							src--;
						dst -= slen;
						for (int p = 0; p < s.length(); p++)
							chars[dst+1+p] = s.charAt(p);
					}
					else
					{   // Keep the character
						chars[dst--] = v;
					}
				}
				length = newLen;
			}
		}
		return this;
	}
	
	
	/** append a range of a char array */
	@Override
	public AbstractAppender appendChars(char[] s, int offset, int lngth)
	{
		if (chars.length < length + lngth)
			ensureCapacity(lngth);
        System.arraycopy(s, offset, chars, length, lngth);
        length += lngth;
        return this;
	}
    
    @Override
	public AbstractAppender appendRange(String s, int st, int en)
	{
		if (st <= en)
		{
			if (s.length() < en)
				en = s.length();
			int cnt = en - st;
			ensureCapacity(cnt);
			s.getChars(st, en, chars, length);
			length += cnt;
		}
		return this;
	}
    
    @Override
	public AbstractAppender appendInt(int val) { return appendInt2(val); }

	public CharBuilder appendInt2(int val)
	{
		ensureCapacity(11);
		if (val < 0)
		{
			if (val == Integer.MIN_VALUE)
				return appendText2("-2147483648");
			// The range of negative numbers is one larger than the range of positive numbers
			val = -val; 
		    chars[length++] = '-';
		}  
		// Values of at most 99999 need one five-digit group; larger values are split into a high
		// part and a zero-padded low five.
		if (val == Integer.MAX_VALUE)
		    return appendText2("2147483647");
		else if (val < 100000)
		    writeDigits(false, val);
	    else 
	    {
	    	int hi = val / 100000;
	        writeDigits(false, hi);
	        val -= hi * 100000;
	        writeDigits(true, val);
       }
		return this;
	}

    /** Write up to 5 digits, zero-padded to 5 digits when prefix is set. */
	private void writeDigits(boolean prefix, int val) 
	{   // Determine the end position
		int ln = length + 5;
		// Without padding, the end position is cut by the number of leading zeros, e.g. 42 uses
		// two places instead of five.
		if (!prefix && val < 10000)
		{
			if (val < 100)
				ln -= (val < 10 ? 4 : 3);
			else
				ln -= (val < 1000 ? 2 : 1);
		}
		// Write backwards
		int j = ln;
		for (; val >= 10; )
		{   // division by 10 through multiplication
	        // (val/2)*52429 >> 18 equals val/10 for values below 100000, e.g. 12345 gives
	        // 6172*52429 >> 18 = 1234.
	        int q = (val >>> 1) * 52429 >>> 18;
	        int r = val - q * 10 + '0';
	        val = q;
	        chars[--j] = (char) r;
		}
		// write the last digit and zero-fill up to the start
		chars[--j] = (char) (val + '0');	
		while (j > length) chars[--j] = '0';
		length = ln;
	}

	@Override
	public AbstractAppender appendLong(long val) 
	{
		boolean prefix = false;
		// Values that fit in an int take the shorter int path.
		if (val == (int) val) return appendInt2((int)val);
		else
		{
			ensureCapacity(20);
		    if (val < 0)
	        {
	           if (val == Long.MIN_VALUE)
	                   return appendText2("-9223372036854775808");
	           val = -val; chars[length++] = '-';
	        }  
	        if (val == Long.MAX_VALUE)
	               return appendText("9223372036854775807");
	        else
	        {        
	            if (val >= 10000000000L)
	            {
	                // e.g. (9223372036854775807 / 10^10) = 922337203
	                //      (9223372036854775807 % 10^10) =   6854775807
	                int hi = (int) (val / 10000000000L);
	                
	                if (hi < 100000) writeDigits(prefix, hi); 
	                else 
	                {
	                	int hi2 = hi / 100000;
	                	writeDigits(false, hi2);
	                	writeDigits(true, hi - hi2 * 100000);
	                }                
	                // Leaves the low ten digits, which are written as two padded groups.
	                val -= hi * 10000000000L;
	                prefix = true;
	            }
	            int hi = (int) (val / 100000L);	            
	            writeDigits(prefix, hi);
	            writeDigits(true, ((int) val) - hi * 100000);
	        }
		}
        return this;
	}

    /** Append a code point, as a surrogate pair when it lies outside the BMP */
    public CharBuilder encodeCodePoint(int codepoint)
    {   
    	// Code points below 0x10000 go negative here and fit in one char.
    	codepoint -= 0x10000;
        if(codepoint < 0) 
        {
            addChar( (char)(codepoint) );
        } 
        else
        {
            addChar( (char)( 0xd800 + (codepoint >> 10) ) );     // high surrogate
            addChar( (char)( 0xdc00 + (codepoint & 0x3ff) ) );   // low surrogate
        }
        return this;
    }
    
    /** adds a character growing as needed
     */
    public CharBuilder addChar(char value) {
       if (chars.length < length + 1) ensureCapacity(1);
       chars[length++] = value;
       return this;
    }
    
	@Override
	public AbstractAppender appendChar(char c) { return addChar(c); }

	@Override
	public AbstractAppender appendCodePoint(int cp) { return encodeCodePoint(cp); }

	@Override
	public AbstractAppender appendString(String s) {
		return appendText2(s);
	}
	
	@Override
	public AbstractAppender appendRepeated(char val, int cnt)
	{
		ensureCapacity(cnt);
		for (int i = 0; i < cnt; i++)
			chars[length++] = val;
		return this;
	}
	
	public CharBuilder appendText2(String s)
	{
		int cnt = s.length();
		ensureCapacity(cnt);
		s.getChars(0, cnt, chars, length);
		length += cnt;
		return this;
	}

    @Override
    protected void ensureCapacity(int val) 
    { if (this.chars.length < length + val)
      {
    	   // Grows by half, or to the required size plus one if that is larger, so repeated
    	   // appends cost amortised constant time.
    	   char[] arr = new char[Math.max(3*this.chars.length/2, length+val+1)];
           System.arraycopy(this.chars, 0, arr, 0, this.length);
           this.chars = arr;
      }
    }
	
	
}
