package prirono;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;

/**
 * Detects an IPv6 prefix by looking up ipv4only.arpa and matching the
 * results against known addresses.
 */
public final class Ipv6PrefixDetector extends ScheduledTask {
	private static final RingList detectors = new RingList();

	private DnsLookup probe;

	private final Runnable probeListener = new DnsProbeTask(this);

	static {
		// Each entry is a set of prefix lengths tried in order; the first match wins.
		detectors.add(new int[] { 4, 5, 6, 7 });
		detectors.add(new int[] { 5, 6, 7, 9 });
		detectors.add(new int[] { 6, 7, 9, 10 });
		detectors.add(new int[] { 7, 9, 10, 11 });
		detectors.add(new int[] { 9, 10, 11, 12 });
		detectors.add(new int[] { 12, 13, 14, 15 });
	}

	public void startProbe() {
		probe = new DnsLookup(component, "ipv4only.arpa");
		addChild(probe);
		// The lookup is bound as a child, so it stops with the detector. It ends on a later turn
		// of the component, so the listener added after start is in time.
		probe.start();
		probe.offerTask(probeListener);
	}

	@Override
	public void onStart() {
		Log2.log("Starting ipv6 detection", 20, "IPv6Prefix");
		startProbe();
	}

	/**
	 * Tries every pair of known and resolved addresses against every set of lengths; returns null
	 * if none match.
	 */
	public static IPv6PrefixInfo findPrefix(Collection resolveResults, Collection fixedAddresses) {
		IIterator ir = fixedAddresses.iterator();
		while (ir.hasNext()) {
			IpAddress fixed = (IpAddress) ir.next();
			IIterator mi = resolveResults.iterator();
			while (mi.hasNext()) {
				IpAddress fallback = (IpAddress) mi.next();
				for (int j = 0; j < detectors.size(); j++) {
					int[] prefixLengths = (int[]) detectors.get(j);
					if (fixed.matchesPrefix(fallback, prefixLengths)) {
						return new IPv6PrefixInfo(fixed, prefixLengths);
					}
				}
			}
		}
		return null;
	}

	static boolean complete(Ipv6PrefixDetector detector, Keyed content) {
		return detector.shutdownWith(content);
	}

	static DnsLookup dnsLookup(Ipv6PrefixDetector detector) {
		return detector.probe;
	}

	public Ipv6PrefixDetector(SyncTsComponent request) {
		super(request);
	}

	private void publishPrefix(IPv6PrefixInfo trimmed) {
		component.getSocketContext().system.addPrefix(trimmed);
	}

	static boolean failLookup(Ipv6PrefixDetector detector, ShutdownStatus newStatus, String cause) {
		return detector.takeOverStatusQuietly(newStatus, cause);
	}

	static boolean completeWithCode(Ipv6PrefixDetector detector, int code) {
		return detector.shutdownWithCode(code);
	}

	static void setPrefix(Ipv6PrefixDetector detector, IPv6PrefixInfo prefix) {
		detector.publishPrefix(prefix);
	}

	static boolean fail(Ipv6PrefixDetector detector, String message) {
		return detector.shutdownWithMessage(message);
	}
}
