package prirono.util;

import java.math.BigInteger;
import java.util.Random;

public final class NumberUtil
{
	/**
	 * Returns an array of bytes containing the magnitude of the supplied
	 * BigInteger as a big endian number.
	 *
	 * @param value the BigInteger to return the magnitude bytes for
	 * 
	 * @return the magnitude bytes of the given BigInteger
	 */
	public static byte[] toMagnitudeBytes(BigInteger value)
	{
		byte[] getBytes = value.toByteArray();

		// toByteArray adds a leading zero byte only to keep a set top bit positive; 255 gives
		// {0x00, 0xFF}, and {0xFF} is returned.
		if (getBytes[0] != 0)
			return getBytes;

		byte[] retVal = new byte[getBytes.length - 1];
		System.arraycopy(getBytes, 1, retVal, 0, retVal.length);
		return retVal;
	}

	private static final BigInteger ZERO = BigInteger.valueOf(0);

	public static BigInteger randomBetween(BigInteger min, BigInteger max, Random rnd)
	{
		int c = min.compareTo(max);
		// Equal bounds return min; min greater than max is rejected.
		if (!(c < 0))
		{
			if (c > 0)
				throw new IllegalArgumentException("min > max");
			return min;
		}

		// When min is small next to max, drawing numbers of max's bit length usually lands in
		// range; min 10 and max 1000 draw 10 bit numbers below 1024.
		if (min.bitLength() <= max.bitLength() / 2)
		{
			for(int i=0; i<1000; i++)
			{
				BigInteger num = new BigInteger(max.bitLength(), rnd);
				if (
					num.compareTo(min) >= 0 &&
					num.compareTo(max) <= 0) return num;
			}
			// After 1000 misses this returns a value in [min, min + 2^(k-1)), where k is the bit
			// length of max - min, so it stays in range but never covers all of it.
			return new BigInteger(max.subtract(min).bitLength()-1, rnd).add(min);
		}
		// Shifts the range to start at zero, which always takes the sampling branch above.
		return randomBetween(ZERO, max.subtract(min), rnd).add(min);
	}

	public static long randomLong()
	{
		return DataUtil.RANDOM.nextLong();
	}

	public static int minOf3(int a, int b, int c)
	{
		return Math.min(a, Math.min(b, c));
	}

	public static int ceilDiv(int a, int b)
	{
		// Rounds up for positive a and b; ceilDiv(7, 2) is 4.
		return (a + b - 1) / b;
	}
}
