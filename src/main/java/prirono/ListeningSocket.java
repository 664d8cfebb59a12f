package prirono;

import java.io.IOException;

/**
* A ListeningSocket accepts incoming connections and wraps each one
* in a <code>TcpChannel</code>.
*/
public final class ListeningSocket extends ChannelBase
{
  private StreamConnector listener;
  final SelectorManager owner;
  
  // ----------------------------------------------------------
  // Package access to constructor
  
  
  /** Constructor that creates a listening socket object.
  * @param owner an owning <code>SelectorManager</code> object
  * @param con <code>StreamConnector</code> object
  * @throws IOException if a network error occurs
  * 
  */
  ListeningSocket(SelectorManager owner, StreamConnector con) throws IOException
  {
    super(owner, con);
    this.owner = owner;
    this.listener = con;
  }
  
  /**
  * Accepts a pending incoming connection.
  * @return a new channel, or <code>null</code> if no connection is pending
  * @throws IOException if a network error occurs
  */
  public Channel accept () throws IOException
  {
    // The connector returns null when no connection is pending, and that null is passed on to the
    // caller.
    ConnectionStream s = listener.openConnection();
    if (s == null)
      return null;
    // Each accepted stream gets a new TcpChannel owned by the same SelectorManager.
    return new TcpChannel(owner, s, true);
  }
  

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    return "ListeningSocket:" + listener;
  }
 
  /**
   * Returns the local address of the listener.
   * @return the local address
   */
  public Encodable getLocalAddress()
  {
    return listener.getLastMessage();
  }
}
