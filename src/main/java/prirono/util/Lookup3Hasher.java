/*
 * Computes a 32- or 64-bit hash incrementally: ints, chars and byte buffers are added into three
 * accumulators, and each full 12-byte block is scrambled by mixStep, which clears fill. hashInt
 * and hashLong run finalStep only when a block is partly filled, then read v2, or v1 and v2.
 */
package prirono.util;

/**
 *  A 32-bit hash function based on the lookup3 hash.
 *	The main routine is made into a finite-state machine so we can hash chunk by chunk.
 *
 */
public final class Lookup3Hasher implements Marker2
{	private int v0,v1,v2,fill; // fill counts the 16-bit halves added to the current block

	public void addLong(long x)
	{	mixInt((int)(x>>32));
		mixInt((int)(x    ));
	}

	public void addBytes(byte bs[])
	{	addRemaining(new OctoBuffer(bs));
	}


	/**
	 * fill is rounded up to even, then grows by 2: from 0, 2 or 4 the int goes to v0, v1 or v2,
	 * the third completing a block; from 5, after a char, the block is mixed first and the int
	 * starts the next one with fill 2.
	 */
	public void mixInt(int x)
	{	switch(fill+=(fill&1)+2)
		{	case 2: v0+=x; break;
			case 4: v1+=x; break;
			case 6: v2+=x; mixStep(); break;
			case 8: mixStep(); v0^=x; fill=2; break;
		}
	}

	/**
	 * The length from peekChar is hashed first; ints then top up a partly filled block, whole
	 * 12-byte blocks go straight into the accumulators, and the last 0 to 3 bytes go in as a short
	 * and a byte.
	 */
	public void addRemaining(BinaryReader bs)
	{	try
		{	int len=bs.peekChar();
			mixInt(len);
			// Fill up
			while(fill!=0 && len>=4)
			{	mixInt(bs.readInt());
				len-=4;
			}
			while(len>=12)
			{	v0+=bs.readInt();
				v1+=bs.readInt();
				v2+=bs.readInt();
				mixStep();
				len-=12;
			}
			while(len>=4)
			{	mixInt(bs.readInt());
				len-=4;
			}
			int remainder=(len & 3);
			if(remainder>=2)
			{	addChar((char)bs.readShort());
			}
			if((remainder&1)!=0)
			{	addChar((char)bs.readByte());
			}
		}
		catch(EndOfBufferException e) { throw(new RuntimeException(e)); }
	}

	public void addChar(char sub)
	{	switch(++fill)
		{	case 1: v0+=(sub<<16); break;
			case 2: v0+=sub; break;
			case 3: v1+=(sub<<16); break;
			case 4: v1+=sub; break;
			case 5: v2+=(sub<<16); break;
			case 6: v2+=sub; mixStep(); break;
		}
	}

	public void init(int initval)
	{	v0=v1=v2=initval+ 0x9e3779b9;
		fill=0;
	}

	public Lookup3Hasher()
	{	reset();
	}

	public int hashInt()
	{	if(fill!=0) finalStep();
		return v2;
	}

	public long hashLong()
	{	if(fill!=0) finalStep();
		return ((long)v1)<<32 ^ v2;
	}

	public void reset()
	{	init(0x12345678);
	}

	private void finalStep()
	{	   v2 ^= v1; v2 -= (v1<<14) | (v1>>>(32-14));
	       v0 ^= v2; v0 -= (v2<<11) | (v2>>>(32-11));
	       v1 ^= v0; v1 -= (v0<<25) | (v0>>>(32-25));
	       v2 ^= v1; v2 -= (v1<<16) | (v1>>>(32-16));
	       v0 ^= v2; v0 -= (v2<<4)  | (v1>>>(32-4));
	       v1 ^= v0; v1 -= (v0<<14) | (v0>>>(32-14));
	       v2 ^= v1; v2 -= (v1<<24) | (v1>>>(32-24));
	       fill=0;
	}

	private void mixStep()
	{	v0 -= v2; v0 ^= (v2<<4)  | (v2>>>(32-4));  v2 += v1;
	    v1 -= v0; v1 ^= (v0<<6)  | (v0>>>(32-6));  v0 += v2;
	    v2 -= v1; v2 ^= (v1<<8)  | (v1>>>(32-8));  v1 += v0;
	    v0 -= v2; v0 ^= (v2<<16) | (v2>>>(32-16)); v2 += v1;
	    v1 -= v0; v1 ^= (v0<<19) | (v0>>>(32-19)); v0 += v2;
	    v2 -= v1; v2 ^= (v1<<4)  | (v1>>>(32-4));  v1 += v0;
	    fill=0;
	}

}
