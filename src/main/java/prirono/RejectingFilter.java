/*
 * An AddressProperty whose appliesTo returns false for every query.
 */
package prirono;

public class RejectingFilter extends AddressProperty
{
    public boolean appliesTo(ConnectionSpec query)
    {
	return false;
    }

    RejectingFilter(String name, int prio)
    {
	super(name, prio);
    }
}
