package prirono.util;

 /**
 * A UTC DateTime whose default pattern is ISO 8601 style and leaves out
 * time parts that are zero.
 *
 */
public final class IsoDateTime extends DateTime
{
	public IsoDateTime(long millis)
	{
			super(millis, 0);
	}

	@Override
	protected String pattern()
	{
		// No offset suffix because the time is always UTC; zero fields are dropped from the end.
		return (millisecond != 0) ?
				"yyyy-MM-dd'T'HH:mm:ss.SSS" :
			(second != 0 ?   "yyyy-MM-dd'T'HH:mm:ss" :
					 ((minute != 0 || hour != 0)? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd"));
	}
}
