/*
 * Blocking operation that resolves each name pending in its DnsLookup owner and stores the
 * resulting address arrays in the owner's result map. Names that fail with UnknownHostException
 * are logged and skipped, so the operation returns Status.OK in every case.
 */
package prirono;

import java.net.UnknownHostException;

import prirono.collections.util.IIterator;

public class DnsLookupOperation extends BlockingOperation {
	final DnsLookup owner;

	@Override
	protected Keyed takeResult() {
		IIterator it = DnsLookup.getPendingLookups(owner).iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			try {
				IpAddress[] addrs = IpAddresses.resolve(name);
				Assert.requireNonNullWithMessage(addrs, "Null for " + name);
				// Requires at least one address with a non-null first entry before the result is
				// stored.
				if (addrs.length <= 0)
					Assert.check(false, "prirono.syncexec2.operations.OperationDNS.java(OperationDNS.java:149)");
				if (addrs[0] == null)
					Assert.check(false, "prirono.syncexec2.operations.OperationDNS.java(OperationDNS.java:150)");
				DnsLookup.getResultMap(owner).put(name, addrs);
			} catch (UnknownHostException e) {
				Log2.log("Could not lookup " + name + ": " + e, 15, "DNSlookup");
			}
		}
		return Status.OK;
	}

	DnsLookupOperation(DnsLookup owner, SyncTsComponent component, String key) {
		super(component, key);
		this.owner = owner;
	}
}
