/*
 * Implements CodedValue with every accessor, including total and count, returning zero.
 */
package prirono;

public final class NullProgress implements CodedValue
{
    public final short code() { return 0; }
    public final long getTotal() { return 0; }
    public final int value() { return 0; }
    public final int getCount() { return 0; }
}
