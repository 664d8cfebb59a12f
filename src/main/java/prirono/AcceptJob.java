package prirono;

import java.io.IOException;

/**
 * Takes every pending connection from a listening socket, hands each to the routed socket, and
 * then waits for the next ones.
 */
public final class AcceptJob
{
  private final RoutedSocket socket;
  private final ListeningSocket server;
  private final AcceptTask task;
  private final String name;

  AcceptJob(RoutedSocket socket, ListeningSocket server, AcceptTask task, String name)
  {
    this.socket = socket;
    this.server = server;
    this.task = task;
    this.name = name;
  }

  /**
   * A failing accept closes the listening socket instead of waiting again.
   */
  public void start()
  {
    try
    {
      Channel accepted;
      while ((accepted = server.accept()) != null)
        socket.handle(null, accepted);
    }
    catch (IOException e)
    {
      Log2.log(name + " failed: " + e, 15, "osf2tcp");
      server.closeWith(StatusFactory.create(40102, e.getMessage()));
      return;
    }
    server.setAcceptHandler(task);
  }

  @Override
  public String toString()
  {
    return name;
  }
}
