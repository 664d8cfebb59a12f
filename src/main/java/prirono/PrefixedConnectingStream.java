package prirono;

public final class PrefixedConnectingStream
  extends ConnectingStream
  implements Runnable
{
  private final ConnectingStream base;
  private final int prefixLength;

  @Override
  public void run()
  {
    // Without a connected base stream this one follows the base's shutdown.
    Channel baseStream = this.base.getConnectedStream();
    if (baseStream == null)
    {
      takeOverStatusQuietly((ShutdownStatus)this.base, "prefixbase");
    }
    else
    {
      // Reads 2 bytes from the base stream with a 5000 timeout, then PrefixReader handles them.
      BufferedRead read = new BufferedRead(baseStream, 2);
      attachHandler(read);
      read.scheduleDelayed(5000);
      read.start();
      read.offerTask(new PrefixReader(this, read, baseStream));
    }
  }

  PrefixedConnectingStream(ConnectingStream base, PrefixAddress address)
  {
    super(base.context, address);
    this.base = base;
    this.prefixLength = address.prefix;
    attachHandler(base);
    // run() is queued on the base, so it runs once the base is connected or shut down.
    base.offerTask(this);
  }

  static boolean shutdownWith(PrefixedConnectingStream t, int status)
  {
    return t.shutdownWithCode(status);
  }

  static boolean fallbackTo(PrefixedConnectingStream t, ShutdownStatus fallback, String s)
  {
    return t.takeOverStatusQuietly(fallback, s);
  }

  static int getPrefixLength(PrefixedConnectingStream s)
  {
    return s.prefixLength;
  }
}
