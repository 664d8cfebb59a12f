/*
 * Thread body that blocks on a BlockingOperation's takeResult, then schedules a ShutdownTask2 with
 * the outcome on the operation's component. A throwing takeResult still schedules one before the
 * throwable is rethrown.
 */
package prirono;

public class OperationRunner extends OctoThread {
   final BlockingOperation operation;

   @Override
   public void run() {
      // Errors and other non-runtime throwables keep this aborted status; a runtime exception
      // replaces it with code 40025 and its message.
      Keyed status = StatusCodes.abortedStatus;
      Keyed result;
      try {
         try {
            result = this.operation.takeResult();
         } catch (RuntimeException failure) {
            status = StatusFactory.create(40025, "Caught exception: " + failure.getMessage());
            throw failure;
         }
      } catch (Throwable error) {
         this.operation.component.scheduleMT(new ShutdownTask2(this, status));
         throw error;
      }

      this.operation.component.scheduleMT(new ShutdownTask2(this, result));
      BlockingOperation.setSlice(this.operation, (OctoThread)null);
   }

   OperationRunner(BlockingOperation operation, String name) {
      super(name);
      this.operation = operation;
   }

   static BlockingOperation getOperation(OperationRunner runner) {
      return runner.operation;
   }
}
