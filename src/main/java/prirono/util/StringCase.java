/*
 * Case and trimming helpers for strings; the case methods copy only from the first character that
 * changes and return the input itself when nothing changes.
 */
package prirono.util;

public class StringCase
{
	/**
	 * Upper-cases every character, not just the first; "abc" becomes "ABC".
	 */
	public static String capitalize(String msg)
	{	int len=msg.length();
		for(int i=0; i<len; i++)
		{	char c=msg.charAt(i);
			char c2=Character.toUpperCase(c);
			if(c2!=c)
			{	CharBuilder cb=new CharBuilder(len);
				if(i>0) cb.appendRange(msg,0,i);
				cb.appendChar(c2);
				i++;
				for(; i<len; i++)
				{	char c3=msg.charAt(i);
					cb.appendChar(Character.toUpperCase(c3));
				}
				return cb.toString();
			}
		}
		return msg;
	}

	/**
	 *	Turns the string into lower case, returning the same instance if nothing changes.
	 *
	 */
	public static String decapitalize(String msg)
	{	int len=msg.length();
		for(int i=0; i<len; i++)
		{	char c=msg.charAt(i);
			char c2=Character.toLowerCase(c);
			if(c2!=c)
			{	CharBuilder cb=new CharBuilder(len);
				if(i>0) cb.appendRange(msg,0,i);
				cb.appendChar(c2);
				i++;
				for(; i<len; i++)
				{	char c3=msg.charAt(i);
					cb.appendChar(Character.toLowerCase(c3));
				}
				return cb.toString();
			}
		}
		return msg;
	}

	public static String dropLast(String sepPos)
	{	return dropLast(sepPos,1);
	}

	/**
	 * Removes the last chars characters; a count at or above the length gives the empty string.
	 */
	public static String dropLast(String sepPos,int chars)
	{	int ll=sepPos.length();
		if(ll<=chars) sepPos="";
		else sepPos=sepPos.substring(0,ll-chars);
		return sepPos;
	}


	/**
	 * Code points above 0xFFFF need two chars, built by encodeCodePoint.
	 */
	public static String codePointToString(int codePoint)
	{	if(codePoint<=0xFFFF) return String.valueOf((char)codePoint);
		else return new CharBuilder(2).encodeCodePoint(codePoint).toString();
	}


}
