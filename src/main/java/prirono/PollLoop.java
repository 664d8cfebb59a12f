package prirono;

public class PollLoop implements Runnable {
   final NullChannel poller;

   @Override
   public void run() {
      // repeat until polling reports no further work
      while(this.poller.dispatch(false, true)) {
         ;
      }

   }

   PollLoop(NullChannel poller) {
      this.poller = poller;
   }
}
