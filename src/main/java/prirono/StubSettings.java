/*
 * Every product field is null, and code, value and getOffset return zero whatever the input.
 */
package prirono;

public final class StubSettings implements CodedValue
{
    public final String productName = null;
    public final String productVersion = null;
    public final String productVendor = null;
    public final String productBuild = null;

	@Override
	public final short code()
	{
		return 0;
	}

	public final long getOffset(long now)
	{
	    return 0L;
	}


	@Override
	public final int value()
	{
		return 0;
	}
}
