/*
 * When run, it sets the listener's socket mode, removes itself as accept handler, then hands
 * accepting to a new AcceptJob.
 */
package prirono;

public class AcceptTask implements Runnable
{
  final TcpListener owner;
  private final RoutedSocket socket;

  final String name;

  @Override
  public void run()
  {
    owner.serverSocket.setMode(1);
    owner.serverSocket.removeAcceptHandler(this);

    new AcceptJob(socket, owner.serverSocket, this, name).start();
  }

  AcceptTask(TcpListener o, RoutedSocket soc)
  {
    owner = o; socket = soc;
    name = "Accept "+owner.serverSocket.getLocalAddress();
  }
}
