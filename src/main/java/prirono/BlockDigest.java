/*
 * Turns a byte stream into 32-bit little-endian words and hands each full 16-word block to the
 * subclass's processBlock. readChars pads the data with 0x80 and zero words, stores the input
 * length in bits in words 14 and 15, and writes the four state words as 16 bytes. discard packs
 * single bytes into pending, while readRange packs four at a time once pending is empty.
 */
package prirono;

abstract public class BlockDigest extends HashBase
{
    int state0, state1, state2, state3;
    final int[] buffer2 = new int[16];
    private int bufferCount = 0;

    private int byteCount = 0;
    /**
     * Counts input bytes, not bits; readChars multiplies it by eight.
     */
    private int bitCount = 0;

    private int pending;

    private void processWord(int v)
    {
	buffer2[bufferCount++] = v;
	if (bufferCount == 16) {
	    processBlock();
	    bufferCount = 0;
	}
    }	

    public final int readChars(byte[] outBuf, int outOfs)
    {
	// Taken before the 0x80 pad, which discard also counts; e.g. 3 bytes store 24 in word 14 and 0
	// in word 15.
	int skip = bitCount;

	discard(0x80);
	// flush a partially filled word
	if (byteCount != 0) processWord(pending);

	while (bufferCount != 14) { processWord(0); }

	buffer2[14] = skip << 3;
	// Add in the top bits from left shift 3 / 29
	buffer2[15] = skip >>> 29;
	processBlock();

	writeWordLE(outBuf, outOfs, state0);
	writeWordLE(outBuf, outOfs + 4, state1);
	writeWordLE(outBuf, outOfs + 8, state2);
	writeWordLE(outBuf, outOfs + 12, state3);
	finish();
	return 16;
    }

    public final int readRange(byte[] inBuf, int inOfs, int len)
    {
	int end = inOfs + len;

	// Align to a word boundary so we can enter whole words
	while (byteCount != 0) {
	    if (inOfs >= end)  return len;
	    discard(inBuf[inOfs++]);
	}

	// The strict '<' leaves the last one to four bytes to discard; e.g. 8 bytes give one word here
	// and four single bytes.
	while (inOfs + 4 < end) {
	    int v = (inBuf[inOfs + 3]) << 24 |  
		(inBuf[inOfs + 2] & 0xff) << 16 |
		(inBuf[inOfs + 1] & 0xff) <<  8 |
		(inBuf[inOfs + 0] & 0xff);
	    inOfs += 4;
	    bitCount += 4;
	    processWord(v);
	}

	while (inOfs < end) 
	    discard(inBuf[inOfs++]);

	return len;
    }

    public final int discard(int b)
    {
	bitCount++;

	pending |= (b & 0xff) << byteCount * 8;
	byteCount++;

	if (byteCount == 4) {
	    processWord(pending);
	    byteCount = 0;
	    pending = 0;
	}

	return 1;
    }	

    abstract void processBlock();

    private static void writeWordLE(byte[] outBuf, int outOfs, int v)
    {
	outBuf[outOfs++] = (byte) (v >>> 0);
	outBuf[outOfs++] = (byte) (v >>> 8);
	outBuf[outOfs++] = (byte) (v >>> 16);
	outBuf[outOfs++] = (byte) (v >>> 24);
    }

    protected final void reset()
    {
	pending = 0;
	byteCount = bufferCount = bitCount = 0;
    }

    BlockDigest()
    {
	super( 16, 16 );
	finish();
    }
}
