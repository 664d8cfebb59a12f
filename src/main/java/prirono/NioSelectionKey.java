package prirono;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

/**
 * The registration of one connection with a java.nio selector. Operation bits are the channel's
 * own: 1 accept, 2 connect, 4 read, 8 write. The attachment is the channel the key serves.
 */
public final class NioSelectionKey extends AbstractTask
{
  private final SelectionKey key;

  NioSelectionKey(SocketConnection s, SelectionLoop h, SelectionKey key)
  {
    super(s, h);
    this.key = key;
    key.attach(this);
  }

  /**
   * Cancels the registration.
   */
  @Override
  public void invoke()
  {
    key.cancel();
  }

  /**
   * Hands the ready operations (java.nio bits) to the channel.
   */
  @Override
  public void handle(int opts)
  {
    Object channel = getAttachment();
    if (channel instanceof ChannelBase)
    {
      ((ChannelBase) channel).ready(fromNio(opts));
    }
  }

  /**
   * Selected keys of channels that carry data go first.
   */
  @Override
  public int priority()
  {
    Object channel = getAttachment();
    return channel instanceof Channel3 ? ((Channel3) channel).getPriority() : 0;
  }

  /**
   * The ready operations (java.nio bits) from the last select, or 0 when the key is cancelled.
   */
  int readyOps()
  {
    try
    {
      return key.isValid() ? key.readyOps() : 0;
    } catch (CancelledKeyException e)
    {
      return 0;
    }
  }

  /**
   * Sets the operations to wait for; returns true when they changed.
   */
  boolean setInterest(int ops)
  {
    int nio = toNio(ops) & key.channel().validOps();
    try
    {
      if (!key.isValid() || key.interestOps() == nio)
        return false;
      key.interestOps(nio);
      return true;
    } catch (CancelledKeyException e)
    {
      return false;
    }
  }

  private static int toNio(int ops)
  {
    return ((ops & 1) != 0 ? SelectionKey.OP_ACCEPT : 0)
      | ((ops & 2) != 0 ? SelectionKey.OP_CONNECT : 0)
      | ((ops & 4) != 0 ? SelectionKey.OP_READ : 0)
      | ((ops & 8) != 0 ? SelectionKey.OP_WRITE : 0);
  }

  private static int fromNio(int ops)
  {
    return ((ops & SelectionKey.OP_ACCEPT) != 0 ? 1 : 0)
      | ((ops & SelectionKey.OP_CONNECT) != 0 ? 2 : 0)
      | ((ops & SelectionKey.OP_READ) != 0 ? 4 : 0)
      | ((ops & SelectionKey.OP_WRITE) != 0 ? 8 : 0);
  }
}
