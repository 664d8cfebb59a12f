package prirono.session;

public class DisconnectTask implements Runnable
{
  final StreamSystem system;

  public void run()
  {
    // Returns the session to the system's connection pool.
    StreamSystem.getConnectionPool(system).release(session);
  }

  DisconnectTask(StreamSystem owner, StreamSession session)
  {
    this.system = owner;
    this.session = session;
  }

  private final StreamSession session;
}
