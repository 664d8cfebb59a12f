/*
 * Hands out fixed-size byte arrays for reuse. One lock guards both the array table and the
 * parallel in-use flags, so acquire and release can be called from several threads. Slot 0 is
 * allocated up front and checked first; other slots are filled on demand, and when every slot is
 * taken both tables double in size. Buffers are matched by identity, so release must get the exact
 * array that acquire gave out.
 */
package prirono;

public final class BufferPool {
   private final Monitor lock;
   /**
    * Grows only by doubling; slots past the first stay null until a caller first needs them.
    */
   private byte[][] buffers;
   private boolean[] inUse;
   private final int bufferSize;

   public byte[] acquire() {
      synchronized(this.lock) {
         byte[] buffer;
         int index;
         if(this.inUse[0]) {
            for(index = 1; index < this.buffers.length; ++index) {
               if(!this.inUse[index]) {
                  this.inUse[index] = true;
                  if(this.buffers[index] == null) {
                     this.buffers[index] = new byte[this.bufferSize];
                  }

                  buffer = this.buffers[index];
                  return buffer;
               }
            }

            // Reaching here means every slot is in use, so the first new slot sits at the old
            // length: with 4 slots taken the table grows to 8 and slot 4 is handed out.
            index = this.buffers.length;
            Log2.log("Expands buffer pool size from " + this.buffers.length + " to " + this.buffers.length * 2, 15, "BufPool");
            byte[][] expanded = new byte[this.buffers.length * 2][];
            // The fresh flag array starts all false, so the copy loop below marks each old slot as
            // still in use.
            this.inUse = new boolean[this.inUse.length * 2];

            for(int i = 0; i < this.buffers.length; ++i) {
               expanded[i] = this.buffers[i];
               this.inUse[i] = true;
            }

            this.buffers = expanded;
            this.inUse[index] = true;
            buffer = this.buffers[index] = new byte[this.bufferSize];
            return buffer;
         } else {
            this.inUse[0] = true;
            buffer = this.buffers[0];
            return buffer;
         }
      }
   }

   public void release(byte[] buffer) {
      synchronized(this.lock) {
         // Compares by reference, so an array from another pool, or a copy of one, matches no
         // slot.
         if(this.buffers[0] == buffer) {
            this.inUse[0] = false;
         } else {
            for(int i = 1; i < this.buffers.length; ++i) {
               if(this.buffers[i] == buffer) {
                  this.inUse[i] = false;
                  return;
               }
            }

            // the buffer does not belong to this pool
            Assert.throwIfFalse(false, "prirono.socket2.BufferPool.java(BufferPool.java:80)");
         }

      }
   }

   public BufferPool(int bufferSize) {
      this.lock = Monitor.of(this);
      this.buffers = new byte[1][];
      this.inUse = new boolean[1];
      this.bufferSize = bufferSize;
      this.buffers[0] = new byte[bufferSize];
   }

   public BufferPool() {
      this(65536);
   }
}
