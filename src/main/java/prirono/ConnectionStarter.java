/*
 * Builds two ConnectionHandle2 objects for the owner attempt: one over its connection and one over
 * its connector's connected stream. Each gets a HeaderReadHandler that is handed the other side's
 * stream. Both are passed to handleInbound and then started.
 */
package prirono;

public class ConnectionStarter implements Runnable
{
  final ConnectAttempt owner;

  @Override
  public void run()
  {
    // Each handler takes one count from this runner through acquire, and lock is called only after
    // both acquisitions, before either handle starts.
    prirono.util.CountdownRunner c = new prirono.util.CountdownRunner(ConnectAttempt.createTask(owner, 40001));
    ConnectAttempt.setConnectionHandle(owner, new ConnectionHandle2(ConnectAttempt.getConnection(owner), true));
    // start up both connections
    ConnectAttempt.getConnectionHandle(owner).addListener(new HeaderReadHandler(owner, ConnectAttempt.getConnector(owner).getConnectedStream(), ConnectAttempt.getConnectionHandle(owner), c.acquire(), ConnectAttempt.getReader(owner)));
    ConnectAttempt.handleInbound(owner, (Channel2) ConnectAttempt.getConnectionHandle(owner));
    ConnectAttempt.setPendingConnection(owner, new ConnectionHandle2(ConnectAttempt.getConnector(owner).getConnectedStream(), false));
    // This mirrors the first handle, but it targets the owner's connection and gets the writer
    // where the first got the reader.
    ConnectAttempt.getPendingConnection(owner).addListener(new HeaderReadHandler(owner, ConnectAttempt.getConnection(owner), ConnectAttempt.getPendingConnection(owner), c.acquire(), ConnectAttempt.getWriter(owner)));
    ConnectAttempt.handleInbound(owner, (Channel2) ConnectAttempt.getPendingConnection(owner));
    c.lock();
    ConnectAttempt.getConnectionHandle(owner).start();
    ConnectAttempt.getPendingConnection(owner).start();
  }

  ConnectionStarter(ConnectAttempt owner)
  {
    this.owner = owner;
  }
}
