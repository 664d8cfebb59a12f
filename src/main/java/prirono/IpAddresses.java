package prirono;

import java.net.UnknownHostException;

import prirono.platform.PlatformHolder;
import prirono.util.ArrayUtil;
import prirono.util.BitUtil;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.Lookup3Hasher;
import prirono.util.StringMisc;
import prirono.util.XmlAttributeParser;

public class IpAddresses implements MarkerA {

    private static HostResolver defaultResolver = null;
    private static HostResolver resolverInstance = null;
    private static final Monitor resolverLock = Monitor.of("IP");

    /**
     * Prefix used for IPv4 addresses mapped to IPv6
     */
    private static final byte[] IPV4_MAPPED_PREFIX = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, -1, -1 };


    static byte[] mapToIpv6(byte[] ipv4address) {
        byte[] addr = new byte[16];
        System.arraycopy(IPV4_MAPPED_PREFIX, 0, addr, 0, 12);
        System.arraycopy(ipv4address, 0, addr, 12, 4);
        return addr;
    }
    
    /**
     * Parses an IPv4 dotted-decimal or IPv6 literal. IPv4-mapped IPv6 input is returned as 4
     * bytes. Malformed input throws ContextException.
     */
    public static byte[] parseAddress(String s) throws ContextException {
        if (s.equalsIgnoreCase("localhost")) {
            return IpAddress.LOOPBACK_IPV4.rawBytes;
        }

        // Strip the brackets which is needed for addresses with ports
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1);
        }

        int lastColon = s.lastIndexOf(':');
        if (lastColon >= 0) {
            // Looks like an IPv6 address
            int lastDot = s.indexOf('.');

            if (lastDot > lastColon) {
                // Handle mixed addresses with an IPv4 tail
                int raw = toInt(parseAddress(s.substring(lastColon + 1)));
                s = s.substring(0, lastColon + 1) + Integer.toHexString(raw >>> 16) + ":" + Integer.toHexString(raw & 0xFFFF);
            }

            if (s.startsWith("::")) {
                if (s.length() == 2) {
                    // trivial case - :: represents the all-zeros IP address
                    return new byte[16];
                }
                // Drops one of the two leading colons so that split produces a single empty part
                // marking the gap.
                s = s.substring(1);
            } else if (s.startsWith(":")) {
                throw new ContextException("An IP address cannot start with colon");
            } else if (s.endsWith("::")) {
                // Same treatment for a trailing "::", keeping one empty part at the end.
                s = s.substring(0, s.length() - 1);
            }

            String[] c = StringMisc.split(s, ':', true);
            if (c.length > 8) {
                throw new ContextException("\"" + s + "\" has too many colons to be an IPv6 address");
            }

            byte[] addr = new byte[16];
            // missing is the number of groups an empty part must expand to. A single empty part
            // fills missing + 1 zero groups.
            int missing = 8 - c.length, p = 0;
            String cur = null;

            try {
                for (int i = 0; i < c.length; ++i) {
                    cur = c[i];
                    if (cur.length() == 0) {
                        // Example: "1::2" gives 3 parts, so missing is 5 and the gap covers 6
                        // groups, which is 12 bytes.
                        p += 2 * (missing + 1); // Add the bytes that would have been zeros
                        missing = 0; // the gap is filled now
                        continue;
                    }

                    int part = Integer.parseInt(c[i], 16);
                    if (part < 0 || part > 0xffff) {
                        throw new ContextException("\"" + cur + "\" has too many bits");
                    }

                    // Two-byte part in IPv6 address

                    addr[p++] = (byte) (part >> 8);
                    addr[p++] = (byte) (part);
                }
            } catch (NumberFormatException nfe) {
                throw new ContextException("\"" + cur + "\" is not a valid hex number");
            }

            // No gap was present to make up for fewer than 8 groups.
            if (missing != 0) {
                throw new ContextException(s + " is too short for an IPv6 address");
            }
            return unmapIpv4(addr);
        }

        // Dotted decimal
        String[] c = StringMisc.split(s, '.', true);

        if (c.length != 4) {
            throw new ContextException("\nWhile parsing \"" + s + "\":\nA dotted-decimal IP adress must have " + 4 + " components.");
        }

        byte[] addr = new byte[4];
        for (int i = 0; i < 4; ++i) {
            int n = XmlAttributeParser.parseInt(c[i]);
            if (n < 0 || n > 255) {
                throw new ContextException("\nWhile parsing \"" + s + "\":\nDotted-decimal component '" + c[i] + "' is not a byte");
            }
            addr[i] = (byte) n;
        }
        
        return addr;
    }

    /**
     * Format a byte array as IPv4 dotted decimal or IPv6 text form (hex in lowercase separated by colon)
     * 
     * @param ip byte array with the address
     * 
     * @return formatted IP address
     */
    public static String formatAddress(byte[] ip) {
        CharBuilder buf = new CharBuilder(40);
        if (ip.length == 4) {

            buf.appendInt2(ip[0] & 0xFF).addChar('.').appendInt2(ip[1] & 0xFF).addChar('.').appendInt2(ip[2] & 0xFF).addChar('.').appendInt2(ip[3] & 0xFF);

        } else if (ip.length == 16) {
            // IPv6 address with one run of zero groups compressed to "::"

            int[] addr = new int[8];
            for (int i = 0; i < 8; ++i) {
                addr[i] = ((ip[i * 2] & 0xFF) << 8) + (ip[i * 2 + 1] & 0xFF);
            }

            boolean inSeq = false;
            boolean hadSeq = false;

            for (int i = 0; i < 8; ++i) {
                // Groups 0 and 7 are never compressed, and only a run of at least two zero groups
                // becomes "::".
                if ((addr[i] == 0) && (i != 0) && (i != 7)) {
                    if (inSeq) {
                        continue;
                    }
                    if (!hadSeq && (i != 7) && addr[i + 1] == 0) {
                        // Make sure not put sequence in first or last bytes  
                        buf.appendText("::");
                        inSeq = true;
                        continue;
                    }
                }

                // First non-zero group after the run: "::" already holds the separator, and no
                // later run may be compressed.
                if (inSeq) {
                    inSeq = false;
                    hadSeq = true;
                } else if (i != 0) {
                    buf.addChar(':');
                }
                buf.appendText(Integer.toHexString(addr[i]));
            }
        }
        return buf.toString();
    }

    static HostResolver getResolver() {
        synchronized (resolverLock) {
            if (resolverInstance == null) {
                if (defaultResolver == null) {
                    defaultResolver = new LiteralHostResolver(PlatformHolder.getPlatform());
                }
                resolverInstance = defaultResolver;
            }
            return resolverInstance;
        }
    }

    /**
     * Reads a big-endian int starting at start. Adding 256 before masking still gives the unsigned
     * byte value.
     */
    public static int readInt(byte[] b, int start) {
        return (((b[start + 0] + 256) & 0xFF) << 24) + (((b[start + 1] + 256) & 0xFF) << 16) + (((b[start + 2] + 256) & 0xFF) << 8) + ((b[start + 3] + 256) & 0xFF);
    }

    public static int commonPrefixLength(IpAddress a, IpAddress b) {
        // Addresses of different versions have no common prefix
        if (a.isIpv6() != b.isIpv6()) {
            return -1;
        } else if (a.isIpv4()) {
            // We have already checked type so now we know the IP version

            int matchingBits = 31 - BitUtil.highestSetBit(a.asInt() ^ b.asInt());
            return matchingBits;
        }

        byte[] ap = a.rawBytes;
        byte[] bp = b.rawBytes;

        int l = 0;
        for (int i = 0; i < ap.length; ++i) {
            if (ap[i] != bp[i]) {
                int comp = (ap[i] ^ bp[i]) & 0xFF;
                // Counts the bytes that match fully, then adds the matching bits of the first byte
                // that differs.
                return l + 7 - BitUtil.highestSetBit(comp);
            } else {
                l += 8;
            }
        }
        return l;
    }

    /**
     * Convert array of IPV6 bytes to nearest IPV4
     * 
     * @param src IPv6 or IPv4 address to map to IPv4
     * 
     * @return src converted to IPv4
     */
    static byte[] unmapIpv4(byte[] src) {
        if ((src.length == 16) && ArrayUtil.prefixEquals(src, IPV4_MAPPED_PREFIX, 12)) {
            byte[] address = new byte[4];
            System.arraycopy(src, 12, address, 0, 4);
            src = address;
        }
        return src;
    }

    /**
     * For 4 bytes this is the address as an int. For other lengths it is a Lookup3 hash of the
     * bytes.
     */
    public static int toInt(byte[] ip) {
        if (ip.length == 4) {
            return readInt(ip, 0);
        }
        Lookup3Hasher hasher = new Lookup3Hasher();
        hasher.addBytes(ip);
        return hasher.hashInt();
    }

    public static boolean isLiteralAddress(String adr) {
        // A colon means IPv6. Otherwise the string needs a dot and must end in a digit, so
        // "host.com" is not counted as literal.
        return adr.indexOf(':') >= 0 || ((adr.length() > 0 && Character.isDigit(adr.charAt(adr.length() - 1))) && adr.indexOf('.') != -1);
    }

    public static IpAddress[] resolve(String hostname) throws UnknownHostException {
        return getResolver().resolve(hostname);
    }

    /**
     * Convert int to byte array
     * 
     * @param x value to convert
     * 
     * @return byte array, most significant byte first
     */
    public static byte[] toBytes(int x) {
        return new byte[] { (byte) ((x >> 24) & 0xFF), (byte) ((x >> 16) & 0xFF), (byte) ((x >> 8) & 0xFF), (byte) (x & 0xFF) };
    }
}
