package prirono.util;

import prirono.Assert;
import prirono.collections.util.HashMap;

 /**
 * Represents a combined date and time as seen in a calendar and an analog clock.
 * Specifically, it records the date with year, month and day as well as the time
 * to a precision of milliseconds with a timezone offset.
 * Instances of this class are immutable.
 *
 */
public class DateTime implements Writable
{
	/**
	 * Indexed by the 1-based month, so slot 0 only holds the place.
	 */
	public static final String[] MONTH_NAMES = {
		"M00",
		"January",
		"February",
		"March",
		"April",
		"May",
		"June",
		"July",
		"August",
		"September",
		"October",
		"November",
		"December"};

	/**
	 * Indexed by days mod 7; day 0, 1970-01-01, was a Thursday.
	 */
	public static final String[] DAY_NAMES = {
		"Thursday",
		"Friday",
		"Saturday",
		"Sunday",
		"Monday",
		"Tuesday",
		"Wednesday"};

	static public final HashMap ZONE_NAMES = new HashMap(25);

	static
	{
			registerZone(0, "UTC");
			registerZone(0, "GMT");
			registerZone(1, "CET");
			registerZone(2, "CEST");

			registerZone(-4, "AST");
			registerZone(-3, "ADT");
			registerZone(-5, "EST");
			registerZone(-4, "EDT");
			registerZone(-6, "CST");
			registerZone(-5, "CDT");
			registerZone(-7, "MST");
			registerZone(-6, "MDT");
			registerZone(-8, "PST");
			registerZone(-7, "PDT");
			registerZone(-10, "HST");
	}

	/**
	* Milliseconds since the 1st of January 1970 UTC.
	*/
	public final long millis;

	/**
	* The timezone offset in milliseconds.
	*/
	public final int offsetMillis;

	/**
	* Year AD, where 0 and negative years mean 1 - year BC.
	*/
	public final int year;

	/**
	* Index 1 based month starting with 1 meaning January.
	*/
	public final byte month;

	/**
	* Index 1 based day starting with 1 meaning the first day of month.
	*/
	public final byte day;

	/**
	* Whole days since 1970-01-01 in local time. For times counted as
	* infinite it is the number of days to the end of the range.
	*/
	public final int days;

	/**
	* Hour of the day ranging from 0 to 23.
	*/
	public final byte hour;

	/**
	* Minute of the hour ranging from 0 to 59.
	*/
	public final byte minute;

	/**
	* Second of the minute ranging from 0 to 59.
	*/
	public final byte second;

	/**
	* Millisecond of the second ranging from 0 to 999.
	*/
	public final short millisecond;

	/**
	* Always true for instances of this class.
	*/
	public final boolean normalized;

	/**
	* Splits the given point in time into calendar fields using the given
	* timezone offset. Times within 2^30 days of either end of the long range
	* count as infinite.
	*
	* @param millis milliseconds since the 1st of January 1970 UTC
	* @param offsetMillis the timezone offset in milliseconds
	*/
	public DateTime(long millis, int offsetMillis)
	{
		this.millis = millis;
		int millisRemain;
		// Infinite times set year to Integer.MAX_VALUE or Integer.MIN_VALUE, which appendFormatted
		// tests to print INFINITY.
		if (millis > 9130600743261175807L || millis < -9130600743261175808L)
		{
			// Infinite: record the distance to the end of the range instead.
			this.offsetMillis = 0;
			long infinity;
			int y_;
			int m_;
			byte d_;
			if (millis > 0)
			{
				infinity = Long.MAX_VALUE-millis;
				y_ = Integer.MAX_VALUE;
				m_ = 12;
				d_ = 31;
			}
			else
			{
				infinity = millis-Long.MIN_VALUE;
				y_ = Integer.MIN_VALUE;
				m_ = 1;
				d_ = 1;
			}
			year = y_;
			month = (byte) m_;
			day = d_;
			// Distances under three days stay in hours with days 0, so hour can reach 71 and the
			// day count is left out when printing.
			if (infinity >= 3*86400000L)
			{
				this.days = (int) (infinity / 86400000);
				millisRemain = (int) (infinity % 86400000);
			}
			else
			{
				this.days = 0;
				millisRemain = (int) infinity;
			}
		}
		else
		{
			this.offsetMillis = offsetMillis;
			long ajustedLocalTime = millis + offsetMillis;

			// Floor division so times before 1970 get a non-negative time of day
			final long MILLIS_PER_DAY = 86400000;
			// Java division truncates toward zero; the loop turns it into floor, so -1 ms gives
			// day -1 at 23:59:59.999.
			long flooredDays = ajustedLocalTime / MILLIS_PER_DAY;
			int millisPastMidnight = (int) (ajustedLocalTime-MILLIS_PER_DAY*flooredDays);
			while (millisPastMidnight < 0)
			{
				millisPastMidnight += MILLIS_PER_DAY;
				flooredDays--;
			}
			days = (int) flooredDays;
			millisRemain = millisPastMidnight;

			// Split number of days into 400 year cycles, centuries, 4 year
			// cycles and years.
			int era;
			final long DAY_AD = 719162; // days from 0001-01-01 to 1970-01-01
			long daysAD = DAY_AD + flooredDays;
			// A 400 year cycle has 146097 days; a negative remainder is moved into the previous
			// cycle.
			era		=(int) (daysAD / 146097);
			int remain = (int) daysAD - era*146097;
			if (remain < 0)
			{
				era--;
				remain += 146097;
			}

			int year_;
			// A normal century has 36524 days. Only three are removed, so the fourth century keeps
			// the extra leap day of year 400.
			if (remain >= 100*365+24)
			{
				remain -= (100*365+24); // remove first 100 years
				year_ = 100*1 + 1;
				if (remain >= 100*365+24) {
					remain -= (100*365+24); // remove next 100 years
					year_ += 100;
				}
				if (remain >= 100*365+24) {
					remain -= (100*365+24); // remove next 100 years
					year_ += 100;
				}
			}
			else
			{
				year_ = 1;
			}

			// A four-year block has 1461 days. After at most three 365-day steps, the last year of
			// a block holds up to 366 days.
			int fourYears = remain/(4*365+1);
			remain = remain - fourYears*(4*365+1);

			year_		+= fourYears*4;
			if (remain >= 365) {
				remain -= 365;
				year_++;
			}
			if (remain >= 365) {
				remain -= 365;
				year_++;
			}
			if (remain >= 365) {
				remain -= 365;
				year_++;
			}

			// Add the 400 year cycles
			this.year = year_ + era*400;

			// It starts at 0, but we need it to start at 1.
			int doy = remain;
			// Non-leap years skip February 29th so the leap year month table works
			if (((year_ & 3) != 0 || year_ == 100 || year_ == 200 || year_ == 300)
				&& doy >= 59) doy++;
			doy++;
			if (doy > 366)
			{
				Assert.check(false, "prirono.util.date.LocalDate.java(LocalDate.java:218)");
			}

			// Day of a leap year to month and day of month
			int month_;
			// These bounds are the running day totals of a leap year: 182 up to June, 274 up to
			// September, 335 up to November.
			if (doy > 182)
			{
				if (doy > 274)
				{
					if (doy > 335)
					{
						month_ = 12;
						doy -= 335;
					}
					else if (doy > 305)
					{
						month_ = 11;
						doy -= 305;
					}
					else
					{
						month_ = 10;
						doy -= 274;
					}
				}
				else if (doy > 244)
				{
					month_ = 9;
					doy -= 244;
				}
				else if (doy > 213)
				{
					month_ = 8;
					doy -= 213;
				}
				else
				{
					month_ = 7;
					doy -= 182;
				}
			}
			else if (doy > 91)
			{
				if (doy > 152)
				{
					month_ = 6;
					doy -= 152;
				}
				else if (doy > 121)
				{
					month_ = 5;
					doy -= 121;
				}
				else
				{
					month_ = 4;
					doy -= 91;
				}
			}
			else if (doy > 60)
			{
				month_ = 3;
				doy -= 60;
			}
			else if (doy > 31)
			{
				month_ = 2;
				doy -= 31;
			}
			else
			{
				month_ = 1;
			}
			month = (byte) month_;
			day = (byte) doy;
		}

		int hour_ = 0;
		if (millisRemain != 0)
		{
			hour_ = millisRemain / 3600000;
			millisRemain -= 3600000 * hour_;
		}
		this.hour = (byte) hour_;

		int minute_ = 0;
		if (millisRemain != 0)
		{
			minute_ = millisRemain / 60000;
			millisRemain -= 60000 * minute_;
		}
		this.minute = (byte) minute_;

		int second_ = 0;
		if (millisRemain != 0)
		{
			second_ = millisRemain / 1000;
			millisRemain -= second_ * 1000;
		}
		this.second = (byte) second_;
		this.millisecond = (short) millisRemain;
		this.normalized = true;
	}


	public final void appendFormatted(AbstractAppender b, String fmt)
	{
		// True only when the top two bits of year differ, which happens for the Integer.MAX_VALUE
		// and MIN_VALUE markers of infinite times.
		if ((year ^ (year << 1)) < 0)
		{
			int fop;
			// The leading sign tells which end of the range; fop then gives the sign of the
			// remaining distance.
			if (millis < 0)
			{
				fop = '+';
				b.appendChar('-');
			}
			else
			{
				fop = '-';
				b.appendChar('+');
			}

			b.appendText("INFINITY");
			if (millis == Long.MAX_VALUE || millis == Long.MIN_VALUE)
				return;

			// The caller's pattern is replaced by the distance to the end of the range.
			fmt = ((days != 0) ?
					"D'd'HH:mm:ss.SSS" :
					"HH:mm:ss.SSS");

			b.appendChar((char) fop);
		}

		int len = fmt.length();
		for(int i=0; i<len; i++)
		{
			char op = fmt.charAt(i);
			// A run of the same letter is one field; "yyyy" gives opCnt 4.
			int opi = i+1;
			while (opi < len)
			{
				if (fmt.charAt(opi) != op)
					break;
				opi++;
			}
			int opCnt = opi-i;
			i = opi-1;

			switch (op)
			{
				case '\'':
				{
					// A run of n quotes prints n - 1 quotes, so "''" prints one.
					if (opCnt > 1)
					{
						b.appendRepeated(op, opCnt-1);
						break;
					}

					// An unclosed quote is printed as itself.
					int endPos = fmt.indexOf('\'', i+1);
					if (endPos < 0)
					{
						b.appendChar(op);
						break;
					}

					b.appendRange(fmt, i+1, endPos);
					i = endPos;
					break;
				}

				case 'M':
				if (opCnt == 1)
				{
					b.appendInt(month);
					break;
				}
				if (opCnt == 2)
				{
					appendPadded2(b, month);
					break;
				}
				if (opCnt == 3)
				{
					b.appendRange(MONTH_NAMES[month], 0, 3);
					break;
				}
				b.appendText(MONTH_NAMES[month]); // Just append the whole month
				break;

				case 'E':
				{
					// days is negative before 1970, so the remainder is shifted into 0 to 6.
					int mod = days % 7;
					if (mod < 0)
						mod += 7;

					String dn = DAY_NAMES[mod];

					if (opCnt < 4)
					{
						b.appendRange(dn, 0, opCnt); // short version
						break;
					}

					b.appendText(dn); // full day name
					break;
				}

				case 'u':
				{
					b.appendLong(millis/1000);
					break;
				}

				case 's':
				{
					if (opCnt == 1)
					{
						b.appendInt(second);
						break;
					}

					appendPadded2(b, second);
					break;
				}

				case 'S': // Millisecond
				{
					// Pads to as many digits as letters were given, up to three.
					if (millisecond < 100 && opCnt >= 3)
						b.appendChar('0');
					if (millisecond < 10 && opCnt >= 2)
						b.appendChar('0');

					b.appendInt(millisecond);
					break;
				}

				case 'm':
				{
					if (opCnt == 1)
					{
						b.appendInt(minute);
						break;
					}

					appendPadded2(b, minute);
					break;
				}

				case 'z':
				{
					if (offsetMillis == 0)
					{
						b.appendText("GMT");
						break;
					}

					if (opCnt == 3)
					{
						// Keys are Integer offsets, so only the registered whole-hour offsets find
						// a name.
						String zoneName = (String) ZONE_NAMES.get(offsetMillis);
						if (zoneName != null)
						{
							b.appendText(zoneName);
							break;
						}
					}

					b.appendText("GMT");

					int absOffset = Math.abs(offsetMillis);
					b.appendChar((offsetMillis >= 0) ? '+' : '-');

					appendPadded2(b, absOffset/3600000);
					b.appendChar(':');
					appendPadded2(b, absOffset/60000 % 60);
					break;
				}

				case 'Z':
				{
					if (opCnt == 1 && offsetMillis == 0)
					{
						b.appendChar('Z');
						break;
					}

					int absOffset = Math.abs(offsetMillis);
					b.appendChar((offsetMillis >= 0) ? '+' : '-');

					appendPadded2(b, absOffset/3600000);
					appendPadded2(b, absOffset/60000 % 60);
					break;
				}

				case 'y':
				{
					// Years up to 0 print as BC whatever the field width, so year 0 prints as 1BC.
					if (year <= 0)
					{
						b.appendInt(1-year).appendText("BC");
						break;
					}

					if (opCnt == 2)
					{
						appendPadded2(b, year % 100);
						break;
					}

					b.appendInt(year);
					break;
				}

				case 'd':
				{
					if (opCnt == 1)
					{
						b.appendInt(day);
						break;
					}

					appendPadded2(b, day);
					break;
				}

				case 'D':
				{
					b.appendText(StringMisc.formatInt(days));
					break;
				}

				case 'H':
				{
					if (opCnt == 1)
					{
						b.appendInt(hour);
						break;
					}

					appendPadded2(b, hour);
					break;
				}

				// Unknown letters and punctuation are copied unchanged.
				default: b.appendRepeated(op, opCnt);
			}
		}
	}

	public final String formatWith(String fmt)
	{
		CharBuilder b = new CharBuilder(21+fmt.length());
		appendFormatted(b, fmt);
		return b.toString();
	}

	@Override
	public final String toString()
	{
		String fmt = pattern();

		CharBuilder b = new CharBuilder(21+fmt.length());
		appendFormatted(b, fmt);
		return b.toString();
	}

	private static void registerZone(int hours, String name)
	{
		// Boxed as Integer so the lookup with offsetMillis in appendFormatted finds the same key.
		Integer tz = 3600000 * hours;
		ZONE_NAMES.putWeak(tz, name);
		ZONE_NAMES.put(name, tz);
	}

	@Override
	public final AbstractAppender writeTo(AbstractAppender b)
	{
		appendFormatted(b, pattern());
		return b;
	}

	private void appendPadded2(AbstractAppender b, int n)
	{
		if (n < 10)
			b.appendChar('0');

		b.appendInt(n);
	}

	protected String pattern()
	{
			// Unlike IsoDateTime, this always ends with the zone offset.
			return (millisecond != 0) ?
					"yyyy-MM-dd HH:mm:ss.SSS ZZZZZ" :
				((second != 0) ? "yyyy-MM-dd HH:mm:ss ZZZZZ"
						: "yyyy-MM-dd HH:mm ZZZZZ");
	}
}
