/*
 * A clock that returns wall-clock milliseconds shifted by a fixed offset.
 */
package prirono;

final public class TimeToken implements Clock 
{
  public final long offset;

  // -----------------------------------------------------------------------

  public TimeToken(long randomizedOffset) 
  {
    offset = randomizedOffset;
  }

  public TimeToken()
  {
    // Masking to the low 58 bits keeps the default offset nonnegative and below 2^58.
    this(prirono.util.NumberUtil.randomLong() & ((1L << 58) - 1));
  }

  // -----------------------------------------------------------------------

  @Override
  public long now()
  {
    return prirono.jdk.Charsets.currentTimeMillis() + offset;
  }
}
