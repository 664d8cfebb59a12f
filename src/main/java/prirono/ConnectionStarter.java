package prirono;

public class ConnectionStarter implements Runnable
{
  final ConnectAttempt owner;

  @Override
  public void run()
  {
    // The countdown runs the completion with 40001 once both acquired relays have finished.
    prirono.util.CountdownRunner c = new prirono.util.CountdownRunner(ConnectAttempt.completion(owner, 40001));
    ConnectAttempt.setFirstHandle(owner, new ConnectionHandle2(ConnectAttempt.getFirstChannel(owner), true));
    // start up both connections
    ConnectAttempt.getFirstHandle(owner).setListener(new RelayTask(owner, ConnectAttempt.getPeer(owner).getChannel(), ConnectAttempt.getFirstHandle(owner), c.acquire(), ConnectAttempt.getFirstOptions(owner)));
    // Both handles are created and registered before either is started, so neither relay can
    // finish against a handle that is not set up yet.
    ConnectAttempt.register(owner, (Channel2) ConnectAttempt.getFirstHandle(owner));
    ConnectAttempt.setSecondHandle(owner, new ConnectionHandle2(ConnectAttempt.getPeer(owner).getChannel(), false));
    // Each relay sends data to the other side: the first handle relays to the peer's channel, and
    // the second to the first channel.
    ConnectAttempt.getSecondHandle(owner).setListener(new RelayTask(owner, ConnectAttempt.getFirstChannel(owner), ConnectAttempt.getSecondHandle(owner), c.acquire(), ConnectAttempt.getSecondOptions(owner)));
    ConnectAttempt.register(owner, (Channel2) ConnectAttempt.getSecondHandle(owner));
    ConnectAttempt.getFirstHandle(owner).start();
    ConnectAttempt.getSecondHandle(owner).start();
  }

  ConnectionStarter(ConnectAttempt owner)
  {
    this.owner = owner;
  }
}
