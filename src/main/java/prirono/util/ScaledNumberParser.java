package prirono.util;

/** Number parser that allows decimal scale suffixes and binary scale suffixes. */
public final class ScaledNumberParser
{
	
	/** Parse a long number, with scale suffix.
	 *   Apostrophes may be inserted to mark thousand separators, or
	 *   quadruple digit separators in hex numbers.
	 *   Decimal numbers may contain a dot followed by fraction digits,
	 *   to indicate fixed point.
	 *   Decimal numbers can be suffixed with a decimal scale suffix from
	 *   "kKMGTPEZY" to indicate a scale by 1000^n, or with such a letter
	 *   followed by 'i' to indicate a scale by 1024^n.
	 *   Hex numbers take no suffix.
	 * @throws ContextException
	 */
	public static long parseLong(String st) throws ContextException
	{
		return new ScaledNumberParser(st, false).toLong(1);
	}
	
	/** Parse an int number, with scale suffix.
	 *   Apostrophes may be inserted to mark thousand separators, or
	 *   quadruple digit separators in hex numbers.
	 *   Decimal numbers can be suffixed with a decimal scale suffix from
	 *   "kKMGTPEZY" to indicate a scale by 1000^n, or with such a letter
	 *   followed by 'i' to indicate a scale by 1024^n.
	 *   Hex numbers take no suffix.
	 * @throws ContextException
	 */
	public static int parseInt(String st) throws ContextException
	{
	    return new ScaledNumberParser(st, false).toInt();
	}
	
	/**
	 * Digits left after sign, prefix, suffix and dot are stripped; apostrophes stay in and are
	 * skipped when converting.
	 */
	final String digits;
	final boolean negative;
	final int radix;
	/**
	 * Zero means no scaling; 100 or more means a shift by scale-100 bits; any other value is a
	 * power of ten, negative after fraction digits.
	 */
	final int scale;
	/**
	 * Accumulator bound for the int path, above which one more digit may overflow; for decimal,
	 * 0x19999999 is just under 2^32/10.
	 */
	final int limit;
	
	private ScaledNumberParser(String st, boolean zeroless) throws ContextException 
	{
		if (st == null) throw new ContextException("null string");
		
		int len = 0;
    	int decimalPt = -1;
    	int scaleRange;
    	
    	st = st.trim();
    	negative = st.startsWith("-");
    	if (negative) 
    	{
    		st = st.substring(1);
    		st = st.trim();
    	}
    	// A single apostrophe anywhere switches on the group check below for the whole string.
    	boolean allowsQuadNum = st.indexOf('\'') >= 0;
    	
    	if (st.startsWith("0x") || st.startsWith("0X"))
    	{		// hex
    		radix = 16;
    		// Hex and octal limits are 2^32 divided by the radix, so that an unsigned bit pattern
    		// like 0xFFFFFFFF still parses.
    		limit = 0x10000000;
    		st = st.substring(2);
    		scale = 0;
    		// Hex groups are four digits wide; decimal ones, counted with their apostrophe, use a
    		// period of 4.
    		scaleRange = 5;
    	}
    	else if (zeroless && st.startsWith("0"))   // zero & zeroless flag trigger octal parsing
    	{
		    // Octal
    		radix = 8;
    		limit = 0x20000000;
    		scale = 0;
    		scaleRange = 100;
    	} else // decimal
		{
    		radix = 10;
    		limit = 0x19999999;	// keeps one more digit below 2^32
    		len = st.length();
    		if (len == 0)
    			throw new ContextException("Empty string");
    		// Look for decimal suffixes
    		if (len != 1 && !zeroless)
    		{
    			char last = st.charAt(len-1);
				if (last == 'i' && len >= 3)
				{   // binary suffix
					// "Ki" gives 110, a shift of 10 bits, and "Mi" gives 120; an unknown letter
					// gives exactly 100, and then the suffix stays in the string to fail later as
					// a bad digit.
					scale = 10*suffixFactor(st.charAt(len-2)) + 100;
					if (scale != 100) {
						st = st.substring(0, len-2);
						st = st.trim();
					}
				} else
				{
					// Each suffix step is three powers of ten, so 'M' gives 6 and "1.5k" gives 3-1
					// = 2, which is 15*100 = 1500.
					int denominator = 3*suffixFactor(last);
					if (denominator != 0)
					{ // decimal suffix
		    			st = st.substring(0, len-1);
		    			st = st.trim();
					}
					decimalPt = st.indexOf('.');
					if (decimalPt >= 0)
					{   // fixed point: each fraction digit lowers the scale, the dot becomes a separator
						String fraction = st.substring(decimalPt+1);
						for (int p = 0; p < fraction.length(); p++)
							if (Character.isDigit(fraction.charAt(p)))
								denominator--;
						// Replacing the dot by an apostrophe lets the group check and the digit
						// loop treat the fraction as more digits.
						st = st.substring(0, decimalPt) + "'" + fraction;
					}
					scale = denominator;
				}
    		} else
    			scale = 0;
    		scaleRange = 4;
    	}

    	// Parse with or without quads
    	if (zeroless || !allowsQuadNum)
    		scaleRange = 256;
		len = st.length();			
		// Check digit groups
		if (decimalPt < 0) decimalPt = len;
		for (int p = 1; p < len; p++)
		{
			// Counted from the dot, or from the end, an apostrophe must sit exactly every
			// scaleRange places, and nowhere else.
			boolean gap = (((decimalPt - p) % scaleRange) == 0);
			boolean prime = st.charAt(p) == '\'';
			if (gap != prime)
				throw new ContextException("Missing or misplaced apostrophe");
		}
		// Store the stripped string
    	digits = st;
	}
	
	long toLong(long factor) throws ContextException
	{
		long res = 0;
		// Create an overflow limit
	    long highLimit = radix == 10 ?
	    		0x1999999999999999L		  // keeps one more digit below 2^64
	    		: ((long)limit) << 32;
		for (int p = 0; p < digits.length(); p++)
		{
			char c = digits.charAt(p);
			if (c != '\'')
			{
				int dig = Character.digit(c, radix);
				if (dig < 0)
					throw new ContextException("'"+c+"' is not a valid digit");
				if (res < 0 || res >= highLimit)
					throw new ContextException("Value is too large for a long");
				res = res * radix + dig;
			}
		}
		if (scale >= 100)
		{   // Binary scaling
			int newScale = scale - 100;
			if (newScale > 63)
				throw new ContextException("Binary suffix too large for a long");
			long res2 = res << newScale;
			// A shift that loses high bits no longer round-trips through the unsigned shift back.
			if (res != (res2 >>> newScale))
				throw new ContextException("Scaled value is too large for a long");
			res = res2;
		} else if (scale > 0)
		{   // Decimal scaling
			for (int i = 0; i < scale; i++)
			{
				// 0x1249249249249249 is about Long.MAX_VALUE/7; smaller values survive a multiply
				// by 10, which may go negative and is caught after the sign.
				if (res < 0 || res > 0x1249249249249249L)
					throw new ContextException("Scaled value is too large for a long");
				res *= 10;
			}
		} else if (scale < 0)
			for (int i = 0; i > scale; i--)
			{
				// Fraction digits first cancel trailing zeros of factor, so precision is kept
				// where it can be; otherwise the fraction is dropped by truncation.
				if (factor == 1 || factor % 10 != 0)
					res /= 10;
				else
					factor /= 10;
			}
		// Apply the factor and the sign, checking for overflow
    	long scaledRes = res == 0 ? 0
    	          : factor != 1 ? res * factor  
    	          : res;
    	// Dividing back detects an overflowing multiplication.
    	if (res != 0 && scaledRes / res != factor)
			throw new ContextException("Scaled value is too large for a long");
    	if (negative)
    	{
    		scaledRes = -scaledRes;
    		// Negating any value except zero or Long.MIN_VALUE must give a non-positive result.
    		if (scaledRes > 0)
				throw new ContextException("Too negative to fit in a long");
    	} else if (scaledRes < 0 && radix == 10)
			throw new ContextException("Too large to fit in a signed long");
		return scaledRes;
	}

	private static int suffixFactor(char last) 
	{
		// decimal suffix
		int res = "KkMGTPEZY".indexOf(last);
		if (res < 0)
			res = 0;
		else if (res == 0)
			res = 1;  // K and k mean the same
		return res;
	}

	/** Return the regular 32 bits representation of digits and scales.
	 * @throws ContextException 
	 */
	int toInt() throws ContextException
	{
		int res = 0;
		for (int p = 0; p < digits.length(); p++)
		{
			char c = digits.charAt(p);
			if (c != '\'')
			{
				int dig = Character.digit(c, radix);
				if (dig < 0)
					throw new ContextException("'"+c+"' is not a valid digit");
				if (res < 0 || res >= limit)
					throw new ContextException("Value is too large for an int");
				res = res * radix + dig;
			}
		}
		if (scale >= 100)
		{   // Binary scaling
			int newScale = scale - 100;
			if (newScale > 31)
				throw new ContextException("Binary suffix too large for an int");
			int res2 = res << newScale;
			if (res != (res2 >>> newScale))
				throw new ContextException("Scaled value is too large for an int");
			res = res2;
		} else if (scale > 0)
		{   // Decimal scaling
			for (int i = 0; i < scale; i++)
			{
				// 0x12492492 is about Integer.MAX_VALUE/7, mirroring the long bound.
				if (res < 0 || res > 0x12492492)
					throw new ContextException("Scaled value is too large for an int");
				res *= 10;
			}
		} else if (scale < 0)
			for (int i = 0; i > scale; i--)
			{
				res /= 10;
			}
		// Apply the sign, checking for overflow
		if (negative)
		{
			res = -res;
			if (res > 0)
				throw new ContextException("Too negative to fit in an int");
		} else if (res < 0 && radix == 10)
			throw new ContextException("Too large to fit in a signed int");
		return res;
	}

}
