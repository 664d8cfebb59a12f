/*
 * Holds shared comparator instances and the two static helpers behind them: compareLongs, used by
 * LongComparator, and compareStrings, a case-insensitive ordering that puts null first.
 */
package prirono.collections.util;

/**
 * Predefined comparators.
 * <br>Current defaultComparator=ToStringComparator
 */
public final class Comparators
{

  /**
   * Fast comparator for real longs.
   */
  public static final KeyComparator longComparator = new LongComparator();

  public static final KeyComparator stringComparator = new StringComparator();

  public static final KeyComparator defaultComparator = new ToStringComparator();

  @SuppressWarnings("NewObjectEquality")
  public static final int compareStrings(String o1, String o2)
  {
    int compare;

    if (o1 == o2)
      compare = 0;
    else if (o1 == null)
      compare = -1;
    else if (o2 == null)
      compare = 1;
    else
    {
      compare = 0;

      final int min = Math.min(o1.length(), o2.length());
      for (int i = 0; i < min; i++)
      {
        final char ch1 = o1.charAt(i);
        final char ch2 = o2.charAt(i);
        // Characters equal after toLowerCase count as matching; otherwise their upper-case forms
        // decide, e.g. 'a' against 'B' gives 'A' - 'B' = -1.
        if (ch1 != ch2 && Character.toLowerCase(ch1) != Character.toLowerCase(ch2))
        {
          int first = Character.toUpperCase(ch1);
          int second = Character.toUpperCase(ch2);
          if (first != second)
          {
            compare = first - second;
            break;
          }
        }
      }
      // When one string matches the start of the other ignoring case, length decides: "ab" against
      // "ABC" gives 2 - 3 = -1.
      if (compare == 0)
        compare = o1.length() - o2.length(); // Shorter sorts first.
    }
    return compare;
  }

  public static int compareLongs(long v1, long v2)
  {
    int result;

    // Explicit comparisons avoid v1 - v2, which can overflow a long and would not fit the int
    // result.
    if (v1 < v2)
      result = -1;
    else if (v1 > v2)
      result = 1;
    else
      result = 0;

    return result;
  }
}
