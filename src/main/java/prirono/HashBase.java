/*
 * Abstract hash base that holds a block size, a digest size and a scratch buffer, and passes a
 * finished digest to a BufferSource. feedTo either lets the source read from this object or pushes
 * the digest through readFrom. The constructor rejects a non-positive digest size and a block
 * smaller than the digest.
 */
package prirono;

import prirono.util.BufferSource;
import prirono.util.ByteCharReader;

public abstract class HashBase extends HashSigner implements ByteCharReader {

	protected final int blockSize;
	protected final int digestSize;
	protected byte[] buffer;

	@Override
	public final void feedTo(BufferSource data) {
		if (digestSize == blockSize)
			data.readWith(this);
		else
			readFrom(data);
	}

	@Override
	public abstract int readChars(byte[] target, int pos);

	@Override
	public final int readFrom(BufferSource data) {
		readChars(buffer, 0);
		return data.readRange(buffer, 0, digestSize);
	}

	protected HashBase(int blockSize, int digestSize) {
		this.blockSize = blockSize;
		this.digestSize = digestSize;
		if (digestSize <= 0)
			Assert.throwIfFalse(false, "prirono.crypto.ReusableHasher.java(ReusableHasher.java:18)");
		if (blockSize < digestSize)
			Assert.throwIfFalse(false, blockSize + " < " + digestSize);
		// Example: blockSize 64 and digestSize 20 give max(64, 40) = 64 bytes.
		this.buffer = new byte[Math.max(blockSize, digestSize * 2)];
	}

	@Override
	public final int peekChar() {
		return digestSize;
	}
}
