/*
 * Reads the finished ipv4only.arpa lookup of an Ipv6PrefixDetector and settles the detector's
 * prefix. A failed lookup fails the detector. No addresses, or no IPv6 addresses, finish it with
 * code 40001. IPv6 addresses with no IPv4 ones fail it. With both families present, findPrefix
 * relates them: a result is stored and the detector completes OK, otherwise it fails. Every exit
 * path sets a prefix, empty unless one was found, before reporting.
 */
package prirono;

import prirono.collections.util.RingList;
import prirono.util.StringMisc;

public class DnsProbeTask implements Runnable
{
  final Ipv6PrefixDetector owner;

  @Override
  public void run()
  {
    // Does nothing once the detector has finished, so a late run reports no second outcome.
    if (owner.isFinished())
      return;

    if (!Ipv6PrefixDetector.dnsLookup(owner).succeeded())
    {
      Log2.log("DNS failed for ipv4only.arpa", 15, "IPv6Prefix");

      Ipv6PrefixDetector.setPrefix(owner, IPv6PrefixInfo.EMPTY);
      Ipv6PrefixDetector.failLookup(owner, Ipv6PrefixDetector.dnsLookup(owner), "ipv4onlyarpa");

      return;
    }

    IpAddress[] addrs = Ipv6PrefixDetector.dnsLookup(owner).getAddresses();

    if (addrs == null || addrs.length == 0)
    {
      Log2.log("ipv4only.arpa name cannot be resolved. So, this machine is not behind NAT64/DNS64.",
                     15, "IPv6Prefix");

      Ipv6PrefixDetector.setPrefix(owner, IPv6PrefixInfo.EMPTY);
      Ipv6PrefixDetector.completeWithCode(owner, 40001);

      return;
    }

    // Both lists are sized to the whole result, the most either one can hold.
    RingList ipv4Addrs = new RingList(addrs.length);
    RingList ipv6Addrs = new RingList(addrs.length);

    for (int i = 0; i < addrs.length; i++)
    {
      IpAddress addr = addrs[i];

      if (addr.isIpv4())
        ipv4Addrs.add(addr);
      else
        ipv6Addrs.add(addr);
    }

    if (ipv6Addrs.isEmpty())
    {
      Log2.log("No ipv6 addresses in ipv4only.arpa:" + StringMisc.formatArray(addrs),
          15, "IPv6Prefix");

      Ipv6PrefixDetector.setPrefix(owner, IPv6PrefixInfo.EMPTY);
      Ipv6PrefixDetector.completeWithCode(owner, 40001);

      return;
    }

    if (ipv4Addrs.isEmpty())
    {
      Log2.log("No ipv4 addresses in ipv4only.arpa:" + StringMisc.formatArray(addrs),
          15, "IPv6Prefix");

      Ipv6PrefixDetector.setPrefix(owner, IPv6PrefixInfo.EMPTY);
      Ipv6PrefixDetector.fail(owner, "No ipv4 addresses in ipv4only.arpa");

      return;
    }

    IPv6PrefixInfo prefix = Ipv6PrefixDetector.findPrefix(ipv4Addrs, ipv6Addrs);

    if (prefix != null)
    {
      Ipv6PrefixDetector.setPrefix(owner, prefix);
      Ipv6PrefixDetector.complete(owner, Status.OK);

      return;
    }

    Log2.log("ipv4only.arpa name is resolved but no known prefix can be found!", 5, "IPv6Prefix");

    Ipv6PrefixDetector.setPrefix(owner, IPv6PrefixInfo.EMPTY);
    Ipv6PrefixDetector.fail(owner, "IPv6 Network Prefix");
  }

  DnsProbeTask(Ipv6PrefixDetector o)
  {
    owner = o;
  }
}
