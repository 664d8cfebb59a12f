/*
 * Resolves a collection of host entries to IP addresses as a scheduled task. The constructor sorts
 * the entries: those that already carry an address, or are parsable literals, go straight into
 * addressMap, while names that need resolving are queued in pendingLookups. onStart runs a
 * DnsLookupOperation child for the queued names, or finishes at once when there are none. The
 * finish code is 40001 when addressMap has any entry and 40017 when it is empty.
 */
package prirono;

import prirono.collections.util.Collection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.collections.util.HashSet;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.RingList;
import prirono.collections.util.SingleKeyMap;
import prirono.util.ContextException;

public final class DnsLookup extends ScheduledTask {
   /**
    * Keyed by host string, or by the Encodable or IpAddress entry itself; each value is an array
    * of addresses.
    */
   private final HashMap addressMap = new HashMap();
   private final HashMap resultMap = new HashMap();
   private final DoublyLinkedList pendingLookups;

   public IpAddress findAddress(String host) {
      // Only the first address in the key's array is returned, and an unknown key gives null.
      IpAddress[] addresses = (IpAddress[])this.addressMap.get(host);
      return addresses == null?null:addresses[0];
   }

   private void updateStatus() {
      if(this.addressMap.isEmpty()) {
         this.finish(40017);
      } else {
         this.finish(40001);
      }

   }

   /**
    * True once the lookup finished with 40001, i.e. with at least one address.
    */
   public boolean succeeded() {
      return this.getCode() == 40001;
   }

   public IpAddress[] getAddresses() {
      // The set removes addresses shared between keys; with no entries the result is an empty
      // array.
      HashSet unique = new HashSet();
      IMapIterator iterator = this.addressMap.mapIterator();

      while(iterator.hasNext()) {
         iterator.next();
         IpAddress[] addresses = (IpAddress[])iterator.value();

         for(int i = 0; i < addresses.length; ++i) {
            unique.add(addresses[i]);
         }
      }

      IpAddress[] result = new IpAddress[unique.size()];
      unique.keys(result);
      return result;
   }

   public DnsLookup(SyncTsComponent component, String host) {
      this(component, (Collection)(new SingleKeyMap(host)));
   }

   public DnsLookup(SyncTsComponent component, Object[] hosts) {
      this(component, (Collection)(new RingList(hosts, true)));
   }

   public DnsLookup(SyncTsComponent component, Collection hosts) {
      super(component);
      // An empty collection finishes at once with 40017 and leaves pendingLookups null, which
      // onStart treats like an empty queue.
      if(hosts.isEmpty()) {
         this.pendingLookups = null;
         this.updateStatus();
      } else {
         this.pendingLookups = new DoublyLinkedList();
         IIterator iterator = hosts.iterator();

         while(true) {
            while(iterator.hasNext()) {
               Object entry = iterator.next();
               if(entry == null) {
                  // Null entries are logged and skipped rather than failing the whole lookup.
                  Log2.log("Asked to lookup null address", 5, "DNSlookup");
               } else {
                  String host;
                  if(entry instanceof DescriptorReader) {
                     host = ((DescriptorReader)entry).getHostName();
                  } else if(entry instanceof OctoURL) {
                     host = ((OctoURL)entry).getHost();
                  } else if(entry instanceof Encodable) {
                     // An Encodable is keyed by itself and resolves to its own host, with no
                     // lookup.
                     this.addressMap.put(entry, new IpAddress[]{((Encodable)entry).getHost()});
                     continue;
                  } else if(entry instanceof IpAddress) {
                     this.addressMap.put(entry, new IpAddress[]{(IpAddress)entry});
                     continue;
                  } else if(!(entry instanceof String)) {
                     Log2.log("Unsupported type " + entry.getClass().getCanonicalName(), 5, "DNSlookup");
                     continue;
                  } else {
                     host = (String)entry;
                  }

                  // A literal that the IpAddress constructor rejects is not dropped. It falls
                  // through to a normal lookup.
                  if(IpAddresses.isLiteralAddress(host)) {
                     try {
                        this.addressMap.put(host, new IpAddress[]{new IpAddress(host)});
                        continue;
                     } catch (ContextException e) {
                        // not usable as a literal address; resolve it by lookup instead
                     }
                  }

                  this.pendingLookups.add(host);
               }
            }

            // Finish now if every entry was already resolved or skipped, so starting the task
            // later does nothing more.
            if(this.pendingLookups.isEmpty()) {
               this.updateStatus();
            }

            return;
         }
      }
   }

   @Override
   protected void onStart() {
      // A lookup that finished in the constructor is not started again.
      if(!this.isFinished()) {
         if(this.pendingLookups != null && !this.pendingLookups.isEmpty()) {
            BlockingOperation operation = new DnsLookupOperation(this, this.component, "DNSlookup");
            this.addChild(operation);
            operation.offerTask(new FlushTask(this));
            operation.start();
         } else {
            this.updateStatus();
         }

      }
   }

   static DoublyLinkedList getPendingLookups(DnsLookup lookup) {
      return lookup.pendingLookups;
   }

   static void refreshStatus(DnsLookup lookup) {
      lookup.updateStatus();
   }

   static HashMap getAddressMap(DnsLookup lookup) {
      return lookup.addressMap;
   }

   static HashMap getResultMap(DnsLookup lookup) {
      return lookup.resultMap;
   }
}
