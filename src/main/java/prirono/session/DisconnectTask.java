package prirono.session;

public class DisconnectTask implements Runnable
{
  final StreamSystem system;

  public void run()
  {
    // Drops the ended session from the system's sessions.
    StreamSystem.getSessions(system).remove(session);
  }

  DisconnectTask(StreamSystem owner, StreamSession session)
  {
    this.system = owner;
    this.session = session;
  }

  private final StreamSession session;
}
