/*
 * Parses a long from exactly 13 base-32 digits as read by Character.digit, least significant
 * first: the loop runs from the last character back, shifting 5 bits each step, so the first
 * character lands in the lowest 5 bits.
 */
package prirono.util;

import prirono.ImmShutdown;

/*****************************************************************
 *
 *  Utility that decodes longs written as 13 base32 digits,
 *  least significant digit first.
 *
 */

public final class Base32Long extends ImmShutdown
{
	public static long parseBase32Long(String s) throws ContextException
	{	if(s.length()==13) {}
		else throw(new ContextException("base32-encoded long must be exactly 13 characters"));
		long r=0;
		for(int i=12; i>=0; i--)
		{	int d=Character.digit(s.charAt(i), 32);
			if (d<0) throw(new ContextException("'"+s.charAt(i)+"' is not a base32 digit"));
			r=(r<<5)+d;
		}
		return r;
	}

	protected Base32Long()
	{	super(null);
	}

}
