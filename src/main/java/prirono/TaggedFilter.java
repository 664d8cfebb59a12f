/*
 * An AddressProperty that applies only to a Connector or PrefixAddress query, yet whose accepts
 * returns false for every value.
 */
package prirono;

public class TaggedFilter extends AddressProperty
{
    public boolean appliesTo(ConnectionSpec query)
    {
	return query instanceof Connector || query instanceof PrefixAddress;
    }

    public boolean accepts(Object value)
    {
	return false;
    }

    TaggedFilter(String name, int prio)
    {
	super(name, prio);
    }
}
