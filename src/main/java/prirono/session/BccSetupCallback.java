/*
 * Runnable that merges the session's status set into one status and passes its level name and text
 * to a push status listener.
 */
package prirono.session;

import prirono.client.Status;
import prirono.client.StatusSet;
import prirono.osa2.listeners.PushStatusListener;

public class BccSetupCallback implements Runnable
{
  final StreamPushSession session;
  BccSetupCallback(StreamPushSession session, StatusSet set,
                   PushStatusListener listener)
  {
    this.session = session;
    this.statusSet = set;
    this.listener = listener;
  }

  private final StatusSet statusSet;
  private final PushStatusListener listener;

  public void run()
  {
    // The second argument is null when "BCC Setup" is the set's only status, and "BCC Setup"
    // otherwise.
    final Status s = statusSet.isOnly("BCC Setup") ? statusSet.mergeStatuses("", null) :
    statusSet.mergeStatuses("", "BCC Setup");

    listener.gotPushStatus(s.levelName(), s.text);


  }
}
