/*
 * Orders any objects by case-sensitive compareTo of their String.valueOf forms, with null first
 * and identical references equal.
 */
package prirono.collections.util;

public class StringComparator implements KeyComparator
{
  StringComparator()
  {
  }

  @SuppressWarnings("NewObjectEquality")
  @Override
  public int
  compare(Object left, Object right)
  {
    final int compare;

    if (left == right)
      compare = 0;
    else if (left == null)
      compare = -1;
    else if (right == null)
      compare = 1;
    else
      compare = String.valueOf(left).compareTo(String.valueOf(right));

    return compare;
  }
}
