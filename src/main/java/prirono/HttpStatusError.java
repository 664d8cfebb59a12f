/*
 * Attaches a suggested HTTP status to an error cause without overriding one that is already
 * present. findRootCause follows getPayload through ValueHolder links until it reaches a
 * Countable, and statusOf reads that Countable's getLength, which for this class is the status.
 * create and withStatus use statusOf to decide whether to wrap the cause in a new HttpStatusError
 * or return it as is.
 */
package prirono;

import prirono.util.AbstractAppender;
import prirono.util.Writable;

public final class HttpStatusError implements Writable, Countable, ValueHolder {
   private final int status;
   private final String message;
   private final Object payload;
   private final int code;

   @Override
   public int getId() {
      return this.code;
   }

   @Override
   public Object getPayload() {
      return this.payload;
   }

   @Override
   public String toString() {
      return String.valueOf(this.payload);
   }

   public static Countable findRootCause(Object source) {
      Object current;
      // Stops at the source itself if it is Countable; a null source, or a link that is not a
      // holder, ends the walk with null.
      for(current = source; !(current instanceof Countable); current = ((ValueHolder)current).getPayload()) {
         if(!(current instanceof ValueHolder)) {
            return null;
         }
      }

      return (Countable)current;
   }

   public static int statusOf(Object source) {
      Countable root = findRootCause(source);
      return root != null?root.getLength():0;
   }

   @Override
   public int getLength() {
      return this.status;
   }

   @Override
   public AbstractAppender writeTo(AbstractAppender appender) {
      return appender.appendObject(this.payload);
   }

   public static Keyed create(int status, Object source) {
      return create(status, null, source);
   }

   public static Keyed create(int status, String message, Object source) {
      // Example: create(404, e) for a cause with no status gives a new error with status 404. If
      // e's chain already leads to an error with status 500, e comes back itself when it is Keyed,
      // or inside a CodedMessage with 40099 otherwise.
      return source instanceof StopReason?withStatus(status, message, (StopReason)source):(statusOf(source) != 0?(source instanceof Keyed?(Keyed)source:new CodedMessage(40099, source)):new HttpStatusError(status, message, source));
   }

   public static StopReason withStatus(int status, String message, StopReason reason) {
      Object root = reason.getRoot();
      // The new error wraps the root of the reason's chain; a reason whose root already has a
      // status is returned unchanged.
      return statusOf(root) == 0?reason.wrap(new HttpStatusError(status, message, root)):reason;
   }

   @Override
   public void writeTo3(AbstractAppender appender) {
      appender.appendText("(suggest HTTP status ").appendInt(this.status).appendText(")");
   }

   public HttpStatusError(int status, String message, Object source) {
      this.status = status;
      this.message = message;
      if(source instanceof Keyed) {
         Keyed keyed = (Keyed)source;
         this.payload = keyed.getValue();
         // A Keyed source whose value is Status.OK gets code 40099 instead of its own id.
         if(this.payload == Status.OK) {
            this.code = 40099;
         } else {
            this.code = keyed.getId();
         }
      } else {
         this.payload = source;
         this.code = 40099;
      }

   }

   @Override
   public Object getValue() {
      return this;
   }
}
