/*
 * Pairs an int code with a value. asString returns a String as is, formats a Long through
 * RateFormatter with the code, and throws for anything else, null included.
 */
package prirono;

public final class TypedValue 
{
    public final int code;
    public Object value;

    public TypedValue(int code, Object value)
    {
	this.code = code;
	this.value = value;
    }

    public String asString()
    {
	if (value instanceof String)
	    return (String) value;
	else if (value instanceof Long) {
	    long v = (Long) value;
	    return RateFormatter.format(v, code);
	}
	else throw new RuntimeException();
    }

}
