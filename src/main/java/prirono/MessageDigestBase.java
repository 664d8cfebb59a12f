/*
 * Packs input bytes big-endian into 32-bit words and hands each group of sixteen to the subclass's
 * processBlock. discard builds a partial word in x and counts its bytes in off. readRange loads
 * whole words directly once aligned. readChars pads the input, appends the length, writes the
 * state words out and calls finish to restart.
 */
package prirono;

/**
 * Shared logic for SHA digests working on 32-bit words
 * <p>
 * 
 */
public abstract class MessageDigestBase extends HashBase
{
	//
	//	FIELDS
	//
	private int x, len, off;
	private int lenhi;
	
	int a, b, c, d, e, f, g, h;
	
	/**
	 * The round input block
	 */
	final int[] words;
		
	//
	//	PUBLIC
	//
	
	@Override
	public final int readChars(byte[] o, int offset) {
        // lenhi counts the bytes fed so far. It is read before the 0x80 pad byte goes in, so the
        // pad is not counted.
        int bits = lenhi;
        discard((byte)0x80);
        if (off != 0)
            processWord(x);
        // Zero words fill the block up to word 14. If the pad left word 15 as the next free slot,
        // this first completes and processes that block, then fills a new one.
        while (len != 14)
            processWord(0);
        // Words 14 and 15 hold the message length in bits, the byte count times eight, high part
        // then low. For example, 3 bytes gives 0 and 24.
        words[14] = (int)(bits >>> 29);
        words[15] = (int)(bits << 3);
        processBlock();
        
        writeWord(o, offset + 0, a);
        writeWord(o, offset + 4, b);
        writeWord(o, offset + 8, c);
        writeWord(o, offset + 12, d);
        writeWord(o, offset + 16, e);
        // A blockSize of 20 outputs a to e, 28 adds f and g, and 32 adds h.
        if (blockSize != 20)
        {
            writeWord(o, offset + 20, f);
            writeWord(o, offset + 24, g);
            if (blockSize != 28)
            {
	            writeWord(o, offset + 28, h);
	            if (blockSize != 32)
	            	Assert.throwIfFalse(false, "prirono.crypto.java.SHA32.java(SHA32.java:111)");
            }
        }
           
        finish();
        return blockSize;
    }
	
	@Override
	public final int readRange(byte[] chars, int offset, int length)
	{		
		int index = offset;
		int endIndex = index + length;
		
		/*
		 * If there are pending values, load less than 4 bytes
		 */
		while (off != 0)
		{
			if (endIndex <= index)
			{
				return length; // nothing left to read
			}
			
			discard(chars[index]);
			index++;
		}
		
		/*
		 * Load the rest of the block, as much as we need/can
		 */
		int loadLimit = endIndex - 4;
		
		int must;
		// loadLimit is endIndex minus 4 and the test is strict, so a final exact 4 bytes go
		// through discard as the tail instead of through this loop.
		while (index < loadLimit)
		{
			must = (((int)chars[index]) << 24)
				| (((int)(chars[index + 1] & 0xff)) << 16)
				| (((int)(chars[index + 2] & 0xff)) << 8)
				| (((int)(chars[index + 3] & 0xff)));					
				
			index += 4;
			lenhi += 4;
			
			processWord(must);
		}
		
		if (index < endIndex) // some small tail
		{
			do
			{
				discard(chars[index]);
				index++;
			} while (index != endIndex);
		}
		
		return length;
	}
	
	//
	//	PRIVATE
	//
	
	private static void writeWord(byte[] buf, int off, int word)
	{
		buf[off++] = (byte)(word >>> 24);
		buf[off++] = (byte)(word >>> 16);
		buf[off++] = (byte)(word >>> 8);
		buf[off++] = (byte)(word >>> 0);
	}
	
	//
	//	PROTECTED
	//	
	
	protected final void reset()
	{
		x = off = lenhi = len = 0;
	}
	
	
	@Override
	public final int discard(int ubyte)
	{
		lenhi++;
		x |= (ubyte & 0xff) << (8 * (3 - off));
		off++;
		if (off == 4)
		{
			processWord(x);
			off = 0;
			x = 0;
		}
		
		return 1;
	}
	
	static int rotateLeft(int src, int bits)
	{
		return (src << bits) | (src >>> (32 - bits));
	}
	
	abstract void processBlock();
	
	//
	//	INTERNAL
	//	
	
	MessageDigestBase(int wordCount, int blockLength)
	{
		super(blockLength, blockLength);
		words = new int[wordCount];
		finish();
	}
	
	final void processWord(int word)
	{
		words[len++] = word;
		if (len == 16)
		{
			processBlock();
			len = 0;
		}
	}
}
