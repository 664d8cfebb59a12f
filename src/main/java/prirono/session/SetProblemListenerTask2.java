/*
 * Runnable that logs the call and then installs the given problem listener on the owner's session,
 * replacing any earlier one.
 */
package prirono.session;

import prirono.osa2.listeners.ProblemListener;

public class SetProblemListenerTask2 implements Runnable
{
  final StreamSuperClass owner;

  public void run()
  {
    owner.getSession().log("setProblemListener called",15, owner.getSession().logTag);
    owner.getSession().problemListener = myProblemListener;
  }

  SetProblemListenerTask2(StreamSuperClass owner, ProblemListener myProblemListener)
  {
    this.owner = owner;
    this.myProblemListener = myProblemListener;
  }

  private final ProblemListener myProblemListener;
}
