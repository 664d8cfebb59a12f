/*
 * Orders Long keys numerically, with null before any value and identical references equal.
 */
package prirono.collections.util;

/**
 * Compares two Long values; null sorts first.
 */
public class LongComparator implements KeyComparator
{
  LongComparator()
  {
  }

  @SuppressWarnings("NewObjectEquality")
  @Override
  public int compare(Object left, Object right)
  {
    int compare;

    // Non-null arguments are cast to Long, so any other type fails with ClassCastException.
    if (left == right)
      compare = 0;
    else if (left == null)
      compare = -1;
    else if (right == null)
      compare = 1;
    else
      compare = Comparators.compareLongs(((Long) left).longValue(), ((Long) right).longValue());

    return compare;
  }
}
