/*
 * Task that does nothing when run; Closures creates its shared noOp instance from this class.
 */
package prirono.util;

import prirono.Task;

public class NoOpRunnable implements Task {
	
	@Override
	public void run() {}
	
	@Override public String toString() {
	  return "arNothingEq"; }

  NoOpRunnable ()
  { }
}
