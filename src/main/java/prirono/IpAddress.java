package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;
import prirono.util.ArrayUtil;
import prirono.util.ContextException;
import prirono.util.OctoBuffer;
import prirono.util.StringMisc;

public final class IpAddress
{
  private static final byte[] ANY_ADDRESS = new byte[4];
  private static final byte[] ANY_ADDRESS_V6 = new byte[16];
  private static final byte[] LOOPBACK_V4 = { 127, 0, 0, 1 };
  private static final byte[] LOOPBACK_V6 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };
  public static final IpAddress ANY_IPV4 = new IpAddress(ANY_ADDRESS);
  public static final IpAddress LOOPBACK_IPV4 = new IpAddress(LOOPBACK_V4, false);
  public static final IpAddress LOOPBACK_IPV6 = new IpAddress(LOOPBACK_V6, false);
  protected InetAddress inetAddress;
  protected final byte[] rawBytes;
  protected final String text;
  private final int hash;

  public IpAddress(InetAddress socketAddress)
  {
    this(socketAddress.getAddress(), false);

    this.inetAddress = socketAddress;
  }

  /**
   * Only 4 or 16 bytes are accepted. An all-zero input shares the static any-address array, so
   * such arrays must never be changed.
   */
  public IpAddress(byte[] bytes, boolean copy)
  {
    if ((bytes.length != 4) && (bytes.length != 16)) {
      Assert.throwIfFalse(false, "Not an 4/16 byte OctoIP, but " + bytes.length);
    }
    if (isAllZero(bytes)) {
      this.rawBytes = (bytes.length == 4 ? ANY_ADDRESS : ANY_ADDRESS_V6);
    } else if (bytes.equals(LOOPBACK_V4)) {
      this.rawBytes = LOOPBACK_V4;
    } else if (bytes.equals(LOOPBACK_V6)) {
      this.rawBytes = LOOPBACK_V6;
    } else if (copy) {
      this.rawBytes = ((byte[])bytes.clone());
    } else {
      this.rawBytes = bytes;
    }
    this.text = IpAddresses.formatAddress(bytes);
    // The hash is built from the bytes; getHash checks that the address is IPv4.
    this.hash = IpAddresses.toInt(bytes);
  }

  public int writeTo(OctoBuffer out, int wv)
  {
    long pos = out.getEndOffset();
    byte[] bytes = this.rawBytes;
    // An IPv4 address whose hash has top 16 bits equal to -10 is written in its IPv6-mapped form.
    if ((bytes.length == 4) && (this.hash >> 16 == -10)) {
      bytes = IpAddresses.mapToIpv6(bytes);
    }
    int count = 0;
    // A 16-byte address is written after a short marker of -10; the byte count is then written
    // back at the starting offset.
    if (bytes.length == 16) {
      count += out.writeShort(-10);
    }
    count += out.readBytes4(bytes);
    out.writeLongAtOffset(pos, count, wv);
    return count;
  }

  public IpAddress(int rawAddress)
  {
    this(IpAddresses.toBytes(rawAddress), false);
  }

  public String getText()
  {
    // An IPv6 text is put in brackets, as in URLs.
    return this.rawBytes.length == 4 ? this.text : "[" + this.text + "]";
  }

  @Override
  public int hashCode()
  {
    return this.hash;
  }

  public int getHash()
  {
    if (this.rawBytes.length != 4) {
      Assert.check(false, "Not ipv4: " + StringMisc.toHex(this.rawBytes));
    }
    return this.hash;
  }

  public InetAddress toInetAddress()
  {
    if (this.inetAddress == null) {
      try
      {
        this.inetAddress = InetAddress.getByAddress(this.rawBytes);
      }
      catch (UnknownHostException couldNotHappen)
      {
        throw new RuntimeException(couldNotHappen);
      }
    }
    return this.inetAddress;
  }

  public IpAddress(String addressString)
    throws ContextException
  {
    this(IpAddresses.parseAddress(addressString), false);
  }

  public boolean isIpv6()
  {
    return this.rawBytes.length == 16;
  }

  @Override
  public boolean equals(Object otherObject)
  {
    boolean equal = false;
    if ((otherObject instanceof IpAddress))
    {
      IpAddress otherAddress = (IpAddress)otherObject;
      // Hashes are compared first as a quick test; the bytes decide equality.
      if ((this.hash == otherAddress.hash) && (ArrayUtil.equals(this.rawBytes, otherAddress.rawBytes))) {
        equal = true;
      }
    }
    return equal;
  }

  public final boolean sameAs(IpAddress other)
  {
    return (other != null) && (this.hash == other.hash) && (ArrayUtil.equals(this.rawBytes, other.rawBytes));
  }

  @Override
  public String toString()
  {
    return this.text;
  }

  public IpAddress(byte[] rawData)
  {
    this(rawData, true);
  }

  /**
   * Each prefix entry is an index into this address; byte p of the given address must equal that
   * byte. An index that is out of range means no match.
   */
  public boolean matchesPrefix(IpAddress address, int[] prefix)
  {
    boolean matches = false;
    byte[] data = address.rawBytes;
    if (data.length >= prefix.length)
    {
      int p = 0;
      for (p = 0; p < prefix.length; p++)
      {
        int idx = prefix[p];
        if ((idx < 0) || (idx >= this.rawBytes.length) || (data[p] != this.rawBytes[idx])) {
          return matches;
        }
      }
      matches = true;
    }
    return matches;
  }

  public int asInt()
  {
    return getHash();
  }

  public boolean isLoopback()
  {
    boolean loopback = false;
    if (this.rawBytes.length == 4)
    {
      // Any IPv4 address with first byte 127 counts as loopback.
      if (this.rawBytes[0] == Byte.MAX_VALUE) {
        loopback = true;
      }
    }
    else {
      loopback = ArrayUtil.equals(this.rawBytes, LOOPBACK_IPV6.rawBytes);
    }
    return loopback;
  }

  private static boolean isAllZero(byte[] a)
  {
    boolean b = false;
    for (int i = 0; i < a.length; i++) {
      if (a[i] != 0) {
        return b;
      }
    }
    b = true;
    return b;
  }

  public boolean isIpv4()
  {
    return this.rawBytes.length == 4;
  }
}
