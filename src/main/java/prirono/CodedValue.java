package prirono;

/**
 * A value paired with a short code.
 */
public abstract interface CodedValue
{
  public abstract short code();

  public abstract int value();
}
