/*
 * A time source that reads SystemTime.monotonicTime() and needs no start-up work.
 */
package prirono;

public final class MonotonicClock extends AbstractTimeSource {
   @Override
   public long getTime() {
      return SystemTime.monotonicTime();
   }

   @Override
   public void start() {
   }
}
