/*
 * HashSigner that signs the digest of an inner HashSigner with an RSA private key. feedTo passes
 * the digest through RsaCore.unpad at one byte less than the modulus length, applies
 * RsaCore.modPow and writes the result at the full modulus byte length. Reading, discarding and
 * finishing are all delegated to the inner signer.
 */
package prirono;

import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

import prirono.util.BufferSource;
import prirono.util.NumberUtil;

public final class RsaStream extends HashSigner {
	private final HashSigner inner;
	private final RSAPrivateCrtKeySpec modulus;
	private final boolean usePadding;

	@Override
	public void feedTo(BufferSource out) {
		int size = peekChar() - 1;
		byte[] bytes = RsaCore.unpad(1, inner.getDigest(), size);
		// Nothing is written when RsaCore.unpad returns null.
		if (bytes != null)
			DsaKeyParamDecoder.writeFixedLength(out, peekChar(),
					RsaCore.modPow(new BigInteger(1, bytes), modulus, usePadding));
	}

	@Override
	public int peekChar() {
		// Modulus size in bytes, rounded up: a 2048-bit modulus gives 256.
		return NumberUtil.ceilDiv(modulus.getModulus().bitLength(), 8);
	}

	@Override
	public void finish() {
		inner.finish();
	}

	public RsaStream(HashSigner inner, RSAPrivateCrtKeySpec mod) {
		this(inner, mod, false);
	}

	public RsaStream(HashSigner inner, RSAPrivateCrtKeySpec mod, boolean usePadding) {
		this.inner = inner;
		modulus = mod;
		this.usePadding = usePadding;
	}
	
	@Override
	public int discard(int size) {
		return inner.discard(size);
	}
	
	@Override
	public int readRange(byte[] bs, int offset, int length) {
		return inner.readRange(bs, offset, length);
	}
}
