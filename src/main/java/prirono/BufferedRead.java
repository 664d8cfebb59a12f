package prirono;

/**
 * An asynchronous read into a buffer, between a start and an end position.
 * Reads what is available at once, and otherwise waits on the channel
 * until more data can be read.
 */
public final class BufferedRead extends Operation 
{
  private final prirono.util.OctoBuffer buffer;
  private final DataChannel source;
  private final Action helper = new ReadLoop(this);
  private int position;
  private int limit;
  
  /**
   * @param source the channel where data is read from.
   * @param buffer the buffer where to put the data that has been read.
   * @param position start position in the <code>buffer</code>.
   * @param limit end (absolute) position.
   */
  public BufferedRead(DataChannel source, prirono.util.OctoBuffer buffer, int position, int limit)
  {
    super(source.getRequest());
    // Rejects a start position past the end before any field is set, so the read range is never
    // negative.
    if (position>limit) Assert.throwIfFalse(false, "prirono.syncexec2.operations.OperationRead.java(OperationRead.java:69)");
    this.source = source;
    this.buffer = buffer;
    this.position = position;
    this.limit = limit;
    // Attaching here ties the channel to this operation from construction on, before onStart runs.
    attach(source);
  }
  
  
  /**
   * Hook that does nothing by default.
   */
  protected void onReady()
  {
  }

  
  /**
   * Get the buffer that was initially provided for this operation.
   * @return the buffer.
   */
  public final prirono.util.OctoBuffer getBuffer()
  {
    return buffer;
  }


  /**
   * Creates a read with a new buffer of at most 64 bytes initial size,
   * using <code>size</code> as both start and end position.
   */
  public BufferedRead(DataChannel source, int size)
  {
    // The initial capacity is capped at 64 bytes, and start and end are both size, so the range is
    // empty.
    this(source, new prirono.util.OctoBuffer(size<64 ? size : 64), size, size);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onStart()
  {
    // Reads whatever is available at once; if that finishes the operation, there is no wait.
    helper.perform();
    if (isRunning())
    {
      // Only a still-running read waits on the channel, with the same loop as the retry action.
      waitFor(source, helper);
    }
  }

  static DataChannel getSource(BufferedRead read)
  {
    return read.source;
  }

  static int getPosition(BufferedRead read)
  {
    return read.position;
  }

  static void setPosition(BufferedRead read, int position)
  {
    read.position = position;
  }

  static int getLimit(BufferedRead read)
  {
    return read.limit;
  }

  static void setLimit(BufferedRead read, int limit)
  {
    read.limit = limit;
  }

  /**
   * Ends the read with the code.
   */
  static void drain(BufferedRead read, int code)
  {
    read.complete(code);
  }
}
