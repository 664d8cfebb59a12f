package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAPublicKeySpec;

import prirono.util.BufferSource;
import prirono.util.NumberUtil;

/**
 * DSA public key with SHA-1 over the input; like WrappedStream it gives the signature length
 * and feeding a buffer always throws.
 */
public final class DsaVerifier extends HashSigner {
	private final HashSigner inner = new Sha1Digest();
	private final DSAPublicKeySpec key;

	public DsaVerifier(DSAParams params, BigInteger y) {
		this.key = new DSAPublicKeySpec(y, params.getP(), params.getQ(), params.getG());
	}

	@Override
	public int peekChar() {
		// r and s, each as long as q.
		return 2 * NumberUtil.ceilDiv(key.getQ().bitLength(), 8);
	}

	@Override
	public int readRange(byte[] target, int offset, int length) {
		return inner.readRange(target, offset, length);
	}

	@Override
	public int discard(int value) {
		return inner.discard(value);
	}

	@Override
	public void finish() {
		inner.finish();
	}

	@Override
	public void feedTo(BufferSource input) {
		throw new UncheckedFailure();
	}
}
