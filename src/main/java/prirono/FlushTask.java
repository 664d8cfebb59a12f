/*
 * Moves the owner's pending lookup results into its address map, clears the results and refreshes
 * the owner's status.
 */
package prirono;

public class FlushTask implements Runnable
{
	final DnsLookup  owner;

	@Override
	public void  run()
	{
		(DnsLookup.getAddressMap(owner)).putAll(DnsLookup.getResultMap(owner));
		DnsLookup.getResultMap(owner).clear();
		DnsLookup.refreshStatus(owner);
	}
	
	FlushTask(DnsLookup  aThis)
	{
		owner = aThis;
	}
}
