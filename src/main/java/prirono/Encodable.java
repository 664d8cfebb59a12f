/*
 * Holds an IpAddress and a port as one endpoint value. equals and matches compare the port and the
 * host by sameAs, and hashCode adds the port to the host's hash. toString builds and caches the
 * host text, then ':' and the port. writeTo emits the host, then two port values, each XORed with
 * mask.
 */
package prirono;

import java.net.InetAddress;
import prirono.util.OctoBuffer;

public final class Encodable extends IpAddresses implements Marker5 {
   private final IpAddress host;
   private final int port;
   private String cachedString;
   /**
    * The any-IPv4 address with port 0.
    */
   public static final Encodable zeroAddress = new Encodable(IpAddress.ANY_IPV4, 0);

   @Override
   public String toString() {
      if(this.cachedString == null) {
         this.cachedString = (new StringBuilder(String.valueOf(this.host.getText()))).append(":").append(this.port).toString();
      }

      return this.cachedString;
   }

   public IpAddress getHost() {
      return this.host;
   }

   public String getHostString() {
      return this.host.toString();
   }

   public int getPort() {
      return this.port;
   }

   public int writeTo(OctoBuffer buffer, int mask) {
      int written = this.host.writeTo(buffer, mask);
      // High part first: port 8080 with mask 0 passes 31 here and then 8080, whose low byte is
      // 0x90, and the returned count grows by 2.
      buffer.discard(this.port >> 8 ^ mask);
      buffer.discard(this.port ^ mask);
      return written + 2;
   }

   public boolean matches(Encodable other) {
      // Same test as equals, but on a typed argument, and false for null.
      return other != null && this.port == other.port && this.host.sameAs(other.host);
   }

   public InetAddress getInetAddress() {
      return this.host.toInetAddress();
   }

   @Override
   public int hashCode() {
      return this.port + this.host.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      boolean same = false;
      if(other != null && other instanceof Encodable) {
         Encodable address = (Encodable)other;
         if(this.port == address.port && this.host.sameAs(address.host)) {
            same = true;
         }
      }

      return same;
   }

   public Encodable(IpAddress host, int port) {
      this.host = host;
      this.port = port;
   }

   public Encodable(byte[] host, int port) {
      this(new IpAddress(host), port);
   }

   public Encodable(InetAddress host, int port) {
      this(new IpAddress(host), port);
   }

   public Encodable(int host, int port) {
      this(new IpAddress(host), port);
   }
}
