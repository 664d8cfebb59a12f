/*
 * Moves an open TCP channel from its SelectorManager to the one named by that manager's
 * moveTarget, in two runs. The first run, with retryPending set, queues the task on the target
 * manager and registers the completion closure with the component. The second run removes that
 * closure, wraps the underlying channel in a new TcpChannel for the target, and hands it with the
 * payload to moveHandler. Both runs first check that the target exists and has the same type.
 */
package prirono;

import java.io.IOException;
import java.util.Objects;
import prirono.util.Closures;
import prirono.util.OctoBuffer;

public class SocketMoveTask implements Runnable {
   final TcpChannel sourceWrapper;
   private final SyncTsComponent factories;
   private final ChannelHandler moveHandler;
   private final OctoBuffer payload;
   boolean retryPending;
   final Runnable completion;

   @Override
   public void run() {
      SelectorManager target = (SelectorManager)this.factories.componentFor(TcpChannel.getManager(this.sourceWrapper).moveTarget);
      if(target == null) {
         Log2.log("Move failed: Dest factory is null. Src is " + TcpChannel.getManager(this.sourceWrapper).type, 10, "TcpSel");
         this.failMove();
      } else if(target.type != TcpChannel.getManager(this.sourceWrapper).type) {
         Log2.log("Cannot move from " + TcpChannel.getManager(this.sourceWrapper).type + " to " + target.type, 5, "TcpSel");
         this.failMove();
      } else if(this.retryPending) {
         SelectorManager.enqueue(target, this);
         this.retryPending = false;
         this.factories.addMtTask(this.completion);
      } else {
         this.factories.removeMtTask(this.completion);
         TcpChannel moved;
         try {
            moved = new TcpChannel(Objects.requireNonNull(target), TcpChannel.getChannel(this.sourceWrapper), true);
         } catch (IOException e) {
            Log2.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
            this.failMove();
            return;
         }

         this.moveHandler.handle(this.payload, moved);
      }
   }

   SocketMoveTask(TcpChannel source, SyncTsComponent factories, ChannelHandler moveHandler, OctoBuffer payload) {
      this.sourceWrapper = source;
      this.factories = factories;
      this.moveHandler = moveHandler;
      this.payload = payload;
      // Makes the first run only hand the task over to the target manager.
      this.retryPending = true;
      this.completion = Closures.shutdownClosure(TcpChannel.getChannel(source));
   }

   /**
    * On any failure the handler is still called, after invoke on the underlying channel, with a
    * NullChannel that carries the aborted status and the source's endpoints.
    */
   private void failMove() {
      TcpChannel.getChannel(this.sourceWrapper).invoke();
      this.moveHandler.handle(this.payload, new NullChannel(this.factories, StatusCodes.abortedStatus, this.sourceWrapper.getOutbound(), this.sourceWrapper.getInbound()));
   }
}
