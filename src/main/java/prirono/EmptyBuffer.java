/*
 * CodedValue whose value and code are always zero and whose data field is null.
 */
package prirono;

public final class EmptyBuffer implements CodedValue {
    public final int value() {
        return 0;
    }

    public final short code() {
        return 0;
    }

    public final byte[] data = null;

}
