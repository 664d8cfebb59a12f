/*
 * Runnable that installs the given progress listener on the owner's session, replacing any earlier
 * one; null is stored as given.
 */
package prirono.session;

import prirono.osa2.listeners.ProgressListener;

public class SetProgressListenerTask2 implements Runnable
{
  final StreamSuperClass owner;

  SetProgressListenerTask2(StreamSuperClass owner, ProgressListener progressListener)
  {
    this.owner = owner;
    this.progressListener = progressListener;
  }

  private final ProgressListener progressListener;

  public void run()
  {
    owner.getSession().progressListener = progressListener;
  }

}
