package prirono;

/**
 * A task queue that connects a handler to its endpoint.
 */
public abstract interface ConnectableSource
  extends TaskQueue
{
  public abstract void connect(ChannelHandler handler);

  public abstract ComponentFactory getEndpoint();

  /**
   * Whether the endpoint carries a transformer to apply.
   */
  public abstract boolean needsTransform();
}
