/*
 * An AttemptBase built with null, whose start hook does nothing.
 */
package prirono;

public final class EmptyOperation extends AttemptBase {
   public EmptyOperation() {
      super(null);
   }

   @Override
   protected final void onStart() {
   }
}
