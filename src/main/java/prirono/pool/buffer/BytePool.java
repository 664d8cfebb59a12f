package prirono.pool.buffer;

import prirono.BufferPool;

/**
 * One shared BufferPool behind static calls.
 */
public final class BytePool {
   private static final BufferPool pool = new BufferPool();

   public static byte[] acquire() {
      return pool.acquire();
   }

   public static void release(byte[] buffer) {
      pool.release(buffer);
   }
}
