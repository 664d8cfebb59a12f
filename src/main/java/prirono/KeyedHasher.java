/*
 * Computes a keyed digest in the HMAC manner on top of an inner HashBase, with the xored inner and
 * outer key pads kept side by side in one array. The constructor feeds the inner pad, and message
 * bytes then pass straight to inner through readRange. readChars finishes the inner digest, hashes
 * the outer pad plus that digest, then feeds the inner pad again so the object can be reused.
 */
package prirono;

import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.ReadStream;

public final class KeyedHasher extends HashBase {

	public void finish() {
		inner.finish();
		feedInner();
	}

	private final HashBase inner;
	private final int blockLength;
	private final byte[] padded;

	public KeyedHasher(int blockLength, HashBase inner, int digestLength,
			int keyLength, ReadStream in) throws EndOfBufferException {
		super(inner.peekChar(), digestLength);
		this.inner = inner;
		this.blockLength = blockLength;
		// The layout is inner pad, outer pad, then room for the inner digest. For blockLength 64
		// and 20-byte digests that is 128 + 40 = 168 bytes.
		padded = new byte[blockLength * 2 + Math.max(this.inner.peekChar(),
				digestLength * 2)];
		// A short key is read straight into the zero-filled pad area, which pads it with zeros to
		// blockLength. A longer key gets its own array and is first passed through inner.
		byte[] xorKey = keyLength <= blockLength ? padded
				: new byte[keyLength];
		// If xorKey and padded are the same array, then paddedBlock is
		// already filled correctly
		if (in.readBytes2(xorKey, 0, keyLength) != keyLength)
			throw new EndOfBufferException();
		if (keyLength > blockLength) {
			inner.readRange(xorKey, 0, keyLength);
			inner.feedTo(new OctoBuffer(padded, 0, 0));
		}
		// Xoring is just this easy
		for (int i = 0; i < blockLength; i++) {
			padded[i + blockLength] = (byte) (padded[i] ^ 0x5C);
			padded[i] = (byte) (padded[i] ^ 0x36);
		}
		feedInner();
	}

	private void feedInner() {
		inner.readRange(padded, 0, blockLength);
	}

	private void feedOuter() {
		// The inner digest is written after both pads, so the outer pad and that digest lie next
		// to each other. They are then fed as one range of blockLength + blockSize bytes.
		inner.readChars(padded, blockLength * 2);
		inner.readRange(padded, blockLength, blockLength + blockSize);
	}

	public int readRange(byte[] buf, int start, int len) {
		return inner.readRange(buf, start, len);
	}

	public int readChars(byte[] target, int pos) {
		feedOuter();
		int ret = inner.readChars(target, pos);
		feedInner();
		return ret;
	}

	public int readBytes4(byte[] orig) {
		return inner.readBytes4(orig);
	}

	public int discard(int count) {
		return inner.discard(count);
	}

	public static KeyedHasher create(int key, ReadStream in)
			throws EndOfBufferException {
		return new KeyedHasher(64, CryptoFactory.getSecureRandom(), 20, key, in);
	}

}
