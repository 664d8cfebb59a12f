package prirono;

/**
 * The MD5 message digest.
 */
public final class AlternateDigest extends BlockDigest
{
    private static final int[] SHIFTS = {
	7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
    private static final int[] SINES = new int[64];

    static
    {
	// T[i] is the integer part of 2^32 * |sin(i + 1)|.
	for (int i = 0; i < 64; i++)
	    SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
    }

    /**
     * Resets the state to the MD5 initial values.
     */
    @Override
    public void finish()
    {
	reset();
	state0 = 0x67452301;
	state1 = 0xefcdab89;
	state2 = 0x98badcfe;
	state3 = 0x10325476;
    }

    @Override
    void processBlock()
    {
	int a = state0, b = state1, c = state2, d = state3;

	for (int i = 0; i < 64; i++)
	{
	    int f, g;
	    if (i < 16) {
		f = (b & c) | (~b & d);
		g = i;
	    } else if (i < 32) {
		f = (d & b) | (~d & c);
		g = (5 * i + 1) & 15;
	    } else if (i < 48) {
		f = b ^ c ^ d;
		g = (3 * i + 5) & 15;
	    } else {
		f = c ^ (b | ~d);
		g = (7 * i) & 15;
	    }
	    int temp = d;
	    d = c;
	    c = b;
	    b += Integer.rotateLeft(a + f + SINES[i] + buffer2[g], SHIFTS[(i >> 4) * 4 + (i & 3)]);
	    a = temp;
	}

	state0 += a; state1 += b; state2 += c; state3 += d;
    }
}
