package prirono;

import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * RSA arithmetic for RsaStream: PKCS#1 block padding and the private-key power.
 */
final class RsaCore {
	/**
	 * Builds the PKCS#1 block of the given type without its leading zero byte: type, 0xFF bytes,
	 * 0, data; size bytes in all. Returns null when the data leaves room for fewer than 8 pad bytes.
	 */
	static byte[] unpad(int type, byte[] data, int size) {
		int padLength = size - data.length - 2;
		if (padLength < 8)
			return null;
		byte[] block = new byte[size];
		block[0] = (byte) type;
		for (int i = 1; i <= padLength; i++)
			block[i] = (byte) 0xFF;
		block[padLength + 1] = 0;
		System.arraycopy(data, 0, block, padLength + 2, data.length);
		return block;
	}

	/**
	 * Raises value to the private exponent; with crt the prime factors and their exponents are
	 * used, which gives the same result faster.
	 */
	static BigInteger modPow(BigInteger value, RSAPrivateCrtKeySpec key, boolean crt) {
		if (!crt)
			return value.modPow(key.getPrivateExponent(), key.getModulus());
		BigInteger p = key.getPrimeP();
		BigInteger q = key.getPrimeQ();
		BigInteger mp = value.modPow(key.getPrimeExponentP(), p);
		BigInteger mq = value.modPow(key.getPrimeExponentQ(), q);
		BigInteger h = mp.subtract(mq).multiply(key.getCrtCoefficient()).mod(p);
		return mq.add(h.multiply(q));
	}
}
