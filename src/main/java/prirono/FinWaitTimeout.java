package prirono;

// Gives up waiting for FIN and aborts the socket.
public class FinWaitTimeout implements Runnable
{
  private final Channel socket;
  
  @Override
  public void run()
  {
    Log2.log("CarefulSocketCloser gives up waiting for FIN on " + socket, 12, "socksys");
    // Aborts with the timeout reason in place of the normal close, which is still waiting for FIN.
    socket.onMessage(ChannelUtil.timeoutReason());
  }
  
  FinWaitTimeout(Channel socket)
  {
    this.socket = socket;
  }
}
