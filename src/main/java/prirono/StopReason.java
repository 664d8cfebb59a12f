/*
 * A Keyed stop reason with fixed id 40004 whose value is the reason itself. Each instance holds
 * one value, and the helpers build NestedContext links around a listener's class or a given
 * object. getRootCause follows value links while they point to a NestedContext and returns the
 * first value that is not one.
 */
package prirono;

public class StopReason implements Keyed {
   public static final StopReason STOP;
   public static final StopReason SHUTDOWN;
   final Object value;

   @Override
   public final int getId() {
      return 40004;
   }

   public final StopReason withMessage(String message, EventListener listener) {
      return new NestedContext(message, classOf(listener), this);
   }

   @Override
   public final Object getValue() {
      return this;
   }

   public final StopReason withContext(EventListener listener) {
      return create(listener, this);
   }

   public StopReason(String text) {
      this((Object)text);
   }

   @Override
   public String toString() {
      return this.value.toString();
   }

   StopReason(Object value, StopReason cause) {
      this(value);
   }

   public static final StopReason of(Object value) {
      return new NestedContext(null, value, value);
   }

   public static StopReason create(EventListener listener, Object cause) {
      return new NestedContext(null, classOf(listener), cause);
   }

   static {
      STOP = new StopReason("Stop called");
      SHUTDOWN = new StopReason("SHUTDOWN_STOP_CALLED");
   }

   private StopReason(Object value) {
      this.value = value;
   }

   private static Object classOf(EventListener listener) {
      // A null listener is recorded as the text (null).
      return listener == null?"(null)":listener.getClass();
   }

   /**
    * HttpStatusError.withStatus calls this to hold a new error as a plain, unnested reason.
    */
   StopReason wrap(Object value) {
      return new StopReason(value);
   }

   final Object getRootCause() {
      Object current;
      // For STOP the value is the text Stop called, so the loop does not run and that text is the
      // root.
      for(current = this.value; current instanceof NestedContext; current = ((StopReason)current).value) {
         ;
      }

      return current;
   }

   final Object getRoot() {
      return this.getRootCause();
   }
}
