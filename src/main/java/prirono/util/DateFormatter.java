/*
 * Formats epoch milliseconds as UTC dates through IsoDateTime; each format method passes a new
 * CharBuilder to the matching append method.
 */
package prirono.util;

public final class DateFormatter
{
	public static AbstractAppender appendSmart(AbstractAppender b, long millis)
	{
		IsoDateTime dt = new IsoDateTime(millis);

		String fmt;
		// Trailing zero parts are dropped: 12:00:00.000 gives yyyy-MM-dd HH:mm, and midnight gives
		// the date alone.
		if (dt.millisecond != 0)
			fmt = "yyyy-MM-dd HH:mm:ss.SSS"; else
		if (dt.second != 0)
			fmt = "yyyy-MM-dd HH:mm:ss"; else
		if (dt.hour == 0 && dt.minute == 0)
			fmt = "yyyy-MM-dd"; else
			fmt = "yyyy-MM-dd HH:mm";

		dt.appendFormatted(b, fmt);

		return b;
	}

	public static String formatMillis(long millis)
	{
		return appendMillis(new CharBuilder(32), millis).toString();
	}

	public static String formatSmart(long millis)
	{
		return appendSmart(new CharBuilder(24), millis).toString();
	}

	public static AbstractAppender appendMillis(AbstractAppender b, long millis)
	{
		new IsoDateTime(millis).appendFormatted(b, "yyyy-MM-dd HH:mm:ss.SSS");
		return b;
	}
}
