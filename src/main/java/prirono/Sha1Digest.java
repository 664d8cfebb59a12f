/*
 * Supplies the SHA-1 rounds for MessageDigestBase, with an 80-word schedule and 20-byte output.
 * finish reloads the five state words, and processBlock mixes one 16-word block into them.
 */
package prirono;

/**
 * The SHA-1 message digest.
 * <p>
 */
public final class Sha1Digest extends MessageDigestBase
{	
	//
	//    PUBLIC
	//
	
	public Sha1Digest()
	{
		super(80, 20);
	}

	/**
	 * Resets the state to the SHA-1 initial values.
	 */
	@Override
	public void finish()
	{
		super.reset();
		
        a = 0x67452301;
        b = 0xefcdab89;
        c = 0x98badcfe;
        d = 0x10325476;
        e = 0xc3d2e1f0;
	}

	//
	//    PROTECTED
	//

	@Override
	void processBlock()
	{
		int aa = a, bb = b, cc = c, dd = d, ee = e;
        
        // Words 16 to 79 are expanded from the block's first sixteen words. Each one is the XOR of
        // four earlier words, rotated left by one.
        for (int i = 16; i < 80; i++)
            words[i] = rotateLeft(words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1);

        for (int i = 0; i < 80; i++)
        {
            final int n;

            if (i < 20)
                n = ((bb & cc) | (~bb & dd)) + 0x5a827999;
            else if (i < 40)
                n = (bb ^ cc ^ dd) + 0x6ed9eba1;
            else if (i < 60)
                n = ((bb & cc) | (bb & dd) | (cc & dd)) - 0x70e44324;
            else
                n = (bb ^ cc ^ dd) - 0x359d3e2a;

            final int temp = rotateLeft(aa, 5) + n + ee + words[i];
            ee = dd;
            dd = cc;
            cc = rotateLeft(bb, 30);
            bb = aa;
            aa = temp;
        }

        // Adding the working values back into a to e carries the state from one block to the next.
        a += aa; b += bb; c += cc; d += dd; e += ee;
	}
}
