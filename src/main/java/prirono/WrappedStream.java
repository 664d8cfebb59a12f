package prirono;

import java.security.spec.RSAPublicKeySpec;

import prirono.util.BufferSource;
import prirono.util.NumberUtil;

/**
 * Passes reads, discards and finish to the inner signer; feeding a buffer always throws.
 */
public final class WrappedStream
  extends HashSigner
{
  private final HashSigner inner;
  private RSAPublicKeySpec key;

  @Override
  public void finish()
  {
    this.inner.finish();
  }

  @Override
  public int discard(int length)
  {
    return this.inner.discard(length);
  }

  public WrappedStream(HashSigner inner, RSAPublicKeySpec key)
  {
    this.inner = inner;
    this.key = key;
  }

  @Override
  public void feedTo(BufferSource buffer)
  {
    throw new UncheckedFailure();
  }

  @Override
  public int readRange(byte[] data, int start, int length)
  {
    return this.inner.readRange(data, start, length);
  }

  @Override
  public int peekChar()
  {
    // The size in bytes is the modulus bit length rounded up; for example 2047 bits give 256
    // bytes.
    return NumberUtil.ceilDiv(this.key.getModulus().bitLength(), 8);
  }
}
