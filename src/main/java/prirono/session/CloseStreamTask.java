/*
 * Runnable that closes a stream player or pusher by logging the call and stopping its session with
 * a user-stop reason.
 */
package prirono.session;

import prirono.StopReason;
import prirono.client.problem.StandardProblems;

public class CloseStreamTask implements Runnable
{
  final StreamSuperClass owner;

  CloseStreamTask(StreamSuperClass owner, Runnable callback)
  {
    this.owner = owner;
    this.closeCallback = callback;
  }

  private final Runnable closeCallback;

  public void run()
  {
    owner.getSession().log("User called close on StreamPlayer/Pusher. (internal id count " + owner.getSession().id + ") ",15, owner.getSession().logTag);
    // A null callback is skipped; a given one is registered on the session before stop is called.
    if (closeCallback != null)
    {
      owner.getSession().addStopCallback(closeCallback);
    }
    owner.getSession().stop(StopReason.of(StandardProblems.userStop()));
  }
}
