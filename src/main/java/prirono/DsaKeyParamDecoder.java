/*
 * Turns a 16-bit tag and the bytes that follow it in a BinaryReader into a HashSigner. The results
 * are plain digests, DSA signers and verifiers over two fixed parameter sets, and objects built
 * from RSA key specs for signing, verifying or decrypting. createProvider picks the branch by tag,
 * and the private helpers read fixed-size blocks as unsigned big-endian numbers and hand them to
 * the key spec classes. A tag it does not know gives null, not an exception.
 */
package prirono;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import prirono.util.BinaryReader;
import prirono.util.BufferSource;
import prirono.util.ContextException;
import prirono.util.EndOfBufferException;

public final class DsaKeyParamDecoder extends CryptoFactory {


    /**
     * Reads a 256-byte block and then a 4-byte block, which RSAPublicKeySpec takes as modulus and
     * public exponent, and pairs the key with a SHA-1 digest. The sign argument 1 keeps each
     * number non-negative even when its first byte has the top bit set.
     */
    private static HashSigner readPublicKey(BinaryReader input) throws EndOfBufferException {
        BigInteger r = new BigInteger(1, input.readBlock(256));
        BigInteger s = new BigInteger(1, input.readBlock(4));
        RSAPublicKeySpec sig = new RSAPublicKeySpec(r, s);
        return new WrappedStream(new Sha1Digest(), sig);
    }

    /**
     * Consumes 1796 bytes: 256, then 4, then six more blocks of 256. RSAPrivateCrtKeySpec takes
     * them in its constructor order, so the second, 4-byte value is the public exponent whatever
     * the local names say.
     */
    private static RSAPrivateCrtKeySpec readKeyParams(BinaryReader input) throws EndOfBufferException {
        BigInteger p = new BigInteger(1, input.readBlock(256));
        BigInteger q = new BigInteger(1, input.readBlock(4));
        BigInteger g = new BigInteger(1, input.readBlock(256));
        BigInteger y = new BigInteger(1, input.readBlock(256));
        BigInteger x = new BigInteger(1, input.readBlock(256));
        BigInteger dmp1 = new BigInteger(1, input.readBlock(256));
        BigInteger dmq1 = new BigInteger(1, input.readBlock(256));
        BigInteger iqmp = new BigInteger(1, input.readBlock(256));
        return new RSAPrivateCrtKeySpec(p, q, g, y, x, dmp1, dmq1, iqmp);
    }

    protected HashSigner createProvider(short tag, BinaryReader in) throws ContextException {
        switch (tag) {
            case 276:
                checkExtraByte(in, (byte) -46);
                return new Sha1Digest();
            case 12294:
                checkExtraByte(in, (byte) 68);
                return new AlternateDigest();
            // The four DSA branches differ only in block length and parameter set: 20-byte values
            // go to signers, and 64 or 128-byte values go to verifiers.
            case -31467:
                return createDsaSigner(in.readBlock(20), CryptoParams.paramsB);
            case -31448:
                return createDsaVerifier(in.readBlock(64), CryptoParams.paramsB);
            case -30699:
                return createDsaSigner(in.readBlock(20), CryptoParams.paramsA);
            case -30680:
                return createDsaVerifier(in.readBlock(128), CryptoParams.paramsA);
            case -30142:
                return readSigningStream(in);
            case -30079:
                return readPublicKey(in);
            case -16080:
                return readDecrypter(in);
            default:
                return null;
        }
    }

    private static HashSigner readDecrypter(BinaryReader in) throws EndOfBufferException {
        RSAPrivateCrtKeySpec ctx = readKeyParams(in);
        return new PremasterDecrypter(ctx);
    }

    private HashSigner readSigningStream(BinaryReader in) throws EndOfBufferException {
        RSAPrivateCrtKeySpec ctx = readKeyParams(in);
        HashSigner enc = new RsaStream(new Sha1Digest(), ctx);
        return enc;
    }


    // Writes the value as exactly 'fix' bytes, padding with leading zeros or dropping leading bytes
    static void writeFixedLength(BufferSource out, int fix, BigInteger x) {
        byte[] b = x.toByteArray();
        // Example: fix 4 with a 2-byte array runs the loop twice, writing two zero bytes, then
        // copies both bytes from offset 0. A 5-byte array, as toByteArray yields when it adds a
        // sign byte, is copied from offset 1.
        for (; fix > b.length; --fix) {
            out.discard(0);
        }
        out.readRange(b, b.length - fix, fix);
    }


    private static HashSigner createDsaSigner(byte[] b, DSAParams def) {
        BigInteger x = new BigInteger(1, b);
        return new DsaSigner(def, x);
    }

    private static HashSigner createDsaVerifier(byte[] b, DSAParams def) {
        BigInteger x = new BigInteger(1, b);
        return new DsaVerifier(def, x);
    }


}
