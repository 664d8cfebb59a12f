/*
 * Runs after the greeting bytes of an incoming connection have been read, and routes the
 * connection by the 16-bit subport those bytes start with. The subport is looked up in the owner's
 * prefix map under the owner's lock. A bound SubportListener gets the connection via process; a
 * read failure, an unbound subport or a mismatch with an auto-greeted port closes it.
 */
package prirono;

import prirono.util.OctoBuffer;

public class SubportGreetingTask implements Runnable {
   final PrefixDispatcher owner;
   private final BufferedRead socket;
   private final Channel connection;
   private final int expectedPort;

   SubportGreetingTask(PrefixDispatcher owner, BufferedRead socket, Channel connection, int expectedPort) {
      this.owner = owner;
      this.socket = socket;
      this.connection = connection;
      this.expectedPort = expectedPort;
   }

   @Override
   public void run() {
      if(!this.socket.isOk()) {
         if(PrefixDispatcher.ownerOf(this.owner).config.debug.enabled) {
            Log2.log(this.connection.getInbound() + " --> " + PrefixDispatcher.remoteOf(this.owner) + ": couldn't read port number: " + this.socket.getMessage(), 15, "socksys");
         }

         this.connection.onClose();
      } else {
         OctoBuffer data = this.socket.getBuffer();
         short subport = data.peekShortAt(0);
         Object listener;
         synchronized(PrefixDispatcher.lockOf(this.owner)) {
            listener = PrefixDispatcher.prefixesOf(this.owner).get(new Short(subport));
         }

         if(listener instanceof SubportListener) {
            SubportListener bound = (SubportListener)listener;
            if(this.expectedPort >= 0) {
               // Compares unsigned: bytes 0xFF 0xFE read as short -2 and become 65534 before the
               // check.
               if((65535 & subport) != this.expectedPort) {
                  Log2.log("Aborting " + this.connection.getInbound() + " --> " + PrefixDispatcher.remoteOf(this.owner) + ": We autogreeted " + this.expectedPort + " but they sent " + (int)subport, 15, "socksys");
                  this.connection.onClose();
                  return;
               }

               // When the port was auto-greeted, the read bytes are not passed on to the handler.
               data = null;
            }

            this.connection.process(bound.handler, data, bound);
         } else {
            if(PrefixDispatcher.ownerOf(this.owner).config.debug.enabled) {
               Log2.log(listener, "Rejecting " + this.connection.getInbound() + " --> " + PrefixDispatcher.remoteOf(this.owner) + ": no listener bound on subport " + (int)subport, 15, "socksys");
            }

            this.connection.onClose();
         }

      }
   }
}
