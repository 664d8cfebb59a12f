package prirono;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import javax.crypto.Cipher;

import prirono.util.BufferSource;

/**
 * Collects an RSA-encrypted premaster secret and gives it back decrypted with the private CRT
 * key (PKCS#1 type 2 padding).
 */
public final class PremasterDecrypter extends HashSigner {
	private final RSAPrivateCrtKeySpec key;
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();
	private byte[] plain;

	public PremasterDecrypter(RSAPrivateCrtKeySpec key) {
		this.key = key;
	}

	private byte[] decrypt() {
		if (plain == null) {
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(key));
				plain = cipher.doFinal(input.toByteArray());
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		}
		return plain;
	}

	@Override
	public int peekChar() {
		return decrypt().length;
	}

	@Override
	public int readRange(byte[] target, int offset, int length) {
		input.write(target, offset, length);
		return length;
	}

	@Override
	public void finish() {
		input.reset();
		plain = null;
	}

	@Override
	public void feedTo(BufferSource out) {
		out.readBytes4(decrypt());
		finish();
	}
}
