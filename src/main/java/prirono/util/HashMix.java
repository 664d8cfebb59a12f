package prirono.util;

/**
 *	The 'final' step of a hashing function. 
 *	The mixer does not contain any state.
 *
 */
public final class HashMix
{	/**
	 *	64-bit to 32-bit integer hash function
	 * (each of the 64 bits in the key may affect the 32, with some bias)
	 */
	public static int mix64(long x)
	{	  //   ~   complement
		// Each step mixes high and low bits. The multiply and the shifted adds wrap modulo 2^64,
		// and the final cast keeps the low 32 bits.
		x  = (~x) + (x << 18);
		x  = x ^ (x >>> 31);
		x  = x * 21;
		x  = x ^ (x >>> 11);
		x  = x + (x << 6);
		return (int)(x  = x ^ (x >>> 22));
	}


	/**
	 * 	Hashes two hashkeys together into a new hashkey, for hash of sets
	 * and tuples.
	 */
	public static int hash(Object a, Object b)
	{	return hash(a==null ? 0 : a.hashCode(), b!=null ? b.hashCode() : 0);
	}

	/**
	 * a fills the low word without sign extension and b fills the high word, so hash(a,b) and
	 * hash(b,a) usually differ.
	 */
	public static int hash(int a, int b) { return mix64((a&0xFFFFFFFFL) | ((long)b)<<32); }


}
