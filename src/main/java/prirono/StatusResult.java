/*
 * Base for status holders. status starts at 10000, and isOk is true only for 40001. isFinished and
 * isFailed classify the code through StatusCodes2, and getDescription prefers the value's text
 * over the code's description.
 */
package prirono;

public abstract class StatusResult implements StatusInfo {
   protected int status = 10000;
   protected Object value;

   @Override
   public final boolean isOk() {
      return this.status == 40001;
   }

   @Override
   public final boolean isFinished() {
      return StatusCodes2.isShutdownCode(this.status);
   }

   @Override
   public final String getDescription() {
      return this.value != null?this.value.toString():StatusCodes2.describe(this.status);
   }

   @Override
   public final Object getDetail() {
      return this.value;
   }

   @Override
   public final int getStatusCode() {
      return this.status;
   }

   @Override
   public final boolean isFailed() {
      return StatusCodes2.isUserRunningCode(this.status);
   }
}
