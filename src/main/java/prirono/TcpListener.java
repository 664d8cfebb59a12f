/*
 * Blocking operation that opens a listening socket and then, on the serving pass, either closes it
 * and passes its status to the routed socket or starts accepting. takeResult stores the socket in
 * serverSocket and turns an IOException into status 40102. The active branch of serveLoop uses
 * that field without a null check, so it relies on takeResult having run and succeeded first.
 */
package prirono;

import java.io.IOException;
import prirono.util.Closures;

public class TcpListener extends BlockingOperation
{
  ListeningSocket serverSocket; // Listening socket is opened on success.

  final TcpSocketFactory parent;
  private final RoutedSocket callbacks;
  private final SelectorManager factory;
  private final Connector address;

  @Override
  protected Keyed takeResult()
  {
    try
    {
      serverSocket = factory.listen(address.descriptor, address.port);
    }
    catch (IOException e)
    {
      Log2.log(e, "Cannot listen on "+address, 15, "osf2tcp");

      return StatusFactory.create(40102, e.getMessage());
    }

    return Status.OK;
  }

  TcpListener(
      TcpSocketFactory tcp,
      SyncTsComponent i,
      String name,
      RoutedSocket s,
      SelectorManager af,
      Connector local)
  {
    super(i, name);

    parent = tcp;
    callbacks = s;

    factory = af;
    address = local;

    initHandler(s);
  }

  @Override
  protected void serveLoop()
  {
    if (!isActive())
    {
      // serverSocket stays null when listen failed, so it is closed only if it was opened.
      if (serverSocket != null)
        serverSocket.closeWith(shutdownObject());

      callbacks.takeOverStatusQuietly(this, "listener");
    }
    else
    {
      Encodable d = serverSocket.getLocalAddress();

      // The route follows the socket's actual local address whenever it differs from the requested
      // descriptor.
      if (!d.matches(address.descriptor))
          callbacks.setRoute(new Connector(d));

      AcceptTask accepter = new AcceptTask(this, callbacks);

      callbacks.offerTask(Closures.stopClosure(serverSocket));

      callbacks.start();

      // Accept handler goes on last, after start() and the closer are in place.
      serverSocket.setAcceptHandler(accepter);
    }
  }
}
