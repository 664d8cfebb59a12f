/*
 * Implements CodedValue with every number zero, enabled false, and host, name and path null.
 */
package prirono;

public final class EmptyOptions implements CodedValue
{
    public final short code() { return 0; }
    public final long getSize() { return 0; }
    public final int value() { return 0; }

    public final boolean enabled;
    public final String host, name, path;

    public EmptyOptions()
    {
	enabled = false;
	host = null;
	name = null;
	path = null;
    }
}
