package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import prirono.util.OctoBuffer;

/**
 * Each hash, HMAC and signature of the project gives what the JDK gives on the same input.
 */
public class DigestSignatureTest {
	private final Random random = new Random(7);

	private byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	/** Feeds data in uneven pieces, so both the word and the byte paths are taken. */
	private static byte[] digest(HashSigner h, byte[] data) {
		int pos = 0;
		for (int step = 1; pos < data.length; step = step * 3 % 71 + 1) {
			int n = Math.min(step, data.length - pos);
			if (n == 1)
				h.discard(data[pos]);
			else
				h.readRange(data, pos, n);
			pos += n;
		}
		return h.getDigest();
	}

	@Test
	public void sha1AndMd5EqualTheJdk() throws Exception {
		HashSigner sha1 = new Sha1Digest();
		HashSigner md5 = CryptoFactory.getStrongRandom();
		assertEquals(sha1.getClass(), CryptoFactory.getSecureRandom().getClass());
		// The same instances are reused: each digest starts a new message.
		for (int len : new int[] { 0, 1, 3, 55, 56, 63, 64, 65, 119, 120, 1000 }) {
			byte[] data = randomBytes(len);
			assertArrayEquals("SHA-1 of " + len, MessageDigest.getInstance("SHA-1").digest(data), digest(sha1, data));
			assertArrayEquals("MD5 of " + len, MessageDigest.getInstance("MD5").digest(data), digest(md5, data));
		}
		sha1.readBytes4("abc".getBytes("US-ASCII"));
		assertEquals(new BigInteger("a9993e364706816aba3e25717850c26c9cd0d89d", 16), new BigInteger(1, sha1.getDigest()));
	}

	@Test
	public void keyedHashesEqualJdkHmacSha1() throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		for (int keyLength : new int[] { 16, 64, 100 }) {
			byte[] key = randomBytes(keyLength);
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			// The player validation's m1 value: HMAC-SHA1 cut to 16 bytes.
			KeyedHasher m1 = new KeyedHasher(64, CryptoFactory.getSecureRandom(), 16, key.length, new OctoBuffer(key));
			// The app validation's HMAC keeps all 20 bytes.
			KeyedHasher full = KeyedHasher.create(key.length, new OctoBuffer(key));
			for (int len : new int[] { 0, 20, 77 }) {
				byte[] data = randomBytes(len);
				byte[] expected = mac.doFinal(data);
				m1.readBytes4(data);
				byte[] cut = new byte[16];
				System.arraycopy(expected, 0, cut, 0, 16);
				assertArrayEquals(cut, m1.getDigest());
				assertArrayEquals(expected, digest(full, data));
			}
		}
	}

	@Test
	public void rsaSignatureEqualsJdk() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair pair = kpg.generateKeyPair();
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) pair.getPrivate();
		// Key material as the decoder reads it: 256-byte values, the public exponent in 4 bytes.
		OctoBuffer in = new OctoBuffer(2048);
		BigInteger[] values = { k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(),
				k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient() };
		for (int i = 0; i < values.length; i++)
			DsaKeyParamDecoder.writeFixedLength(in, i == 1 ? 4 : 256, values[i]);
		HashSigner signer = CryptoFactory.getInstance().createProvider((short) -30142, in);

		byte[] data = randomBytes(300);
		// The signature covers the bare SHA-1 value in a PKCS#1 type 1 block.
		Signature jdk = Signature.getInstance("NONEwithRSA");
		jdk.initSign(pair.getPrivate());
		jdk.update(MessageDigest.getInstance("SHA-1").digest(data));
		byte[] expected = jdk.sign();
		assertArrayEquals(expected, digest(signer, data));
		assertArrayEquals(expected, digest(new RsaStream(new Sha1Digest(), new RSAPrivateCrtKeySpec(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]), true), data));

		jdk.initVerify(pair.getPublic());
		jdk.update(MessageDigest.getInstance("SHA-1").digest(data));
		assertTrue(jdk.verify(expected));
	}

	@Test
	public void dsaSignatureVerifiesWithJdk() throws Exception {
		DSAParameterSpec params = CryptoParams.paramsA;
		BigInteger x = new BigInteger(159, random).add(BigInteger.ONE);
		OctoBuffer in = new OctoBuffer(20);
		DsaKeyParamDecoder.writeFixedLength(in, 20, x);
		HashSigner signer = CryptoFactory.getInstance().createProvider((short) -30699, in);

		byte[] data = randomBytes(200);
		byte[] sig = digest(signer, data);
		assertEquals(40, sig.length);

		PublicKey pub = KeyFactory.getInstance("DSA").generatePublic(
				new DSAPublicKeySpec(params.getG().modPow(x, params.getP()), params.getP(), params.getQ(), params.getG()));
		Signature jdk = Signature.getInstance("SHA1withDSAinP1363Format");
		jdk.initVerify(pub);
		jdk.update(data);
		assertTrue(jdk.verify(sig));
		jdk.update(data);
		sig[5] ^= 1;
		assertFalse(jdk.verify(sig));
	}
}
