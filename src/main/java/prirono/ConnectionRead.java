package prirono;

/** 
* An operation that reads from a connection into a buffer until the buffer
* reports that enough is buffered, and waits on the connection while nothing
* can be read.
*/
public final class ConnectionRead extends Operation 
{
  private final Channel3 connection;
  private final prirono.util.BinaryReader buffer;
  public Runnable onDone;
  private long bytesRead;
  private boolean autoStart;

  // -----------------------------------------------------------------------
  // Constructor
  /** 
  * Constructor to create a connection read object without auto-restart.
  * @param connection the connection to read from.
  * @param buffer the buffer that received data gets stored into.
  */
  public ConnectionRead(Channel3 connection, prirono.util.BinaryReader buffer)
  {
    this(connection, buffer, false);
  }

  /**
  * Constructor to create a connection read object.
  * @param connection the connection to read from.
  * @param buffer the buffer that received data gets stored into.
  * @param autoRestart whether the connection is handed over again when
  * the read finishes successfully.
  *
  */
  public ConnectionRead(Channel3 connection, prirono.util.BinaryReader buffer, boolean autoRestart)
  {
    super(connection.getRequest());
    this.connection = connection;
    this.buffer = buffer;
    attach(connection);
    
    this.autoStart = autoRestart;
    if (autoRestart)
    {
      // Registering here only when auto-restart is set pairs with the unregister in handleCode.
      register(connection);
    }
  }
  
  // -----------------------------------------------------------------------
  
  final protected boolean hasBuffered()
  {
    // Whether the read is done is left entirely to the buffer's isEnd.
    return buffer.isEnd();
  }
  
  // -----------------------------------------------------------------------

  private int currentCode = 40001;
  private final Refreshable retry = new ChannelStateListener(this);

  @Override
  protected final void onStart()
  {
    int code = readLoop();
    if (StatusCodes2.isShutdownCode(code))
    {
      handleCode(code);
    }
    else
    {
      swapStatus(code);
      // 10000: nothing could be read, so wait on the connection
      if (this.code==10000)
      {
        // The retry handler calls back once the connection may have more data.
        waitFor(connection, retry);
      }
      else if (this.code==10006 && onDone!=null)
      {
        onDone.run();      
      }
    }
  }
  
  // -----------------------------------------------------------------------

  private void handleCode(int code)
  {
    // On a successful auto-restart, the connection is hand off: it connects, is unregistered,
    // detached and released before completing.
    if (code==40001 && autoStart)
    {
      connection.connect();
      unregister((Channel2)connection);  
      detach(connection);
      ChannelUtil.release(connection);
    }
    complete(code);
  }
  
  // -----------------------------------------------------------------------

  public int readLoop()
  {
    // Checking first means a buffer already full returns at once, without reading.
    if (hasBuffered()) return currentCode;
    
    int n = connection.readFrom(buffer);
    while (n>0)
    {
      bytesRead += n;
      // bytesRead is updated before the full check, so it counts every byte read.
      if (hasBuffered()) return currentCode;
      n = connection.readFrom(buffer);
    }
    // 10000 is returned when a read gives zero or less before the buffer is full.
    return 10000; 
  }
    
  // -----------------------------------------------------------------------

  final public void retryPending()
  {
    // Only a read parked in non-blocking mode at 10006 is run again.
    if (code==10006) 
    {
      onStart();
    }
  }
  
  // -----------------------------------------------------------------------

  final public void setBlocking(boolean blocking)
  {
    currentCode = blocking ? 40001 : 10006;
    retryPending();
  }

  // -----------------------------------------------------------------------

  final public long getBytesRead()
  {
    return bytesRead;
  }

  static void handleWith(ConnectionRead read, int code)
  {
    read.handleCode(code);
  }

  static int codeOf(ConnectionRead read)
  {
    return read.code;
  }

  static void dispatch(ConnectionRead read, int code)
  {
    read.swapStatus(code);
  }

  static Channel3 getConnection(ConnectionRead read)
  {
    return read.connection;
  }
}
