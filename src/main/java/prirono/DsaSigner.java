package prirono;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAPrivateKeySpec;

import prirono.util.BufferSource;
import prirono.util.NumberUtil;

/**
 * Signs the input with SHA-1 DSA; the signature is r then s, each as long as q.
 */
public final class DsaSigner extends HashSigner {
	private final Signature signature;
	private final int partLength;

	public DsaSigner(DSAParams params, BigInteger x) {
		this.partLength = NumberUtil.ceilDiv(params.getQ().bitLength(), 8);
		try {
			this.signature = Signature.getInstance("SHA1withDSA");
			this.signature.initSign(KeyFactory.getInstance("DSA").generatePrivate(
					new DSAPrivateKeySpec(x, params.getP(), params.getQ(), params.getG())));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int peekChar() {
		return 2 * partLength;
	}

	@Override
	public int readRange(byte[] target, int offset, int length) {
		try {
			signature.update(target, offset, length);
		} catch (SignatureException e) {
			throw new RuntimeException(e);
		}
		return length;
	}

	/**
	 * Signing resets the signature to take a new message, so nothing is left to clear.
	 */
	@Override
	public void finish() {
	}

	/**
	 * The JDK gives SEQUENCE { INTEGER r, INTEGER s }; both fit in short DER lengths.
	 */
	@Override
	public void feedTo(BufferSource out) {
		byte[] der;
		try {
			der = signature.sign();
		} catch (SignatureException e) {
			throw new RuntimeException(e);
		}
		int rLength = der[3];
		byte[] r = new byte[rLength];
		System.arraycopy(der, 4, r, 0, rLength);
		int sLength = der[5 + rLength];
		byte[] s = new byte[sLength];
		System.arraycopy(der, 6 + rLength, s, 0, sLength);
		DsaKeyParamDecoder.writeFixedLength(out, partLength, new BigInteger(1, r));
		DsaKeyParamDecoder.writeFixedLength(out, partLength, new BigInteger(1, s));
	}
}
