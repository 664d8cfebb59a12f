/*
 * Runs when the child process has outlived its wait. It dumps diagnostics, logs, and destroys the
 * process, then schedules the owner's exit handler after the delay from getMaxBytes.
 */
package prirono.util;

import prirono.Log2;
import prirono.support.Diagnostics;

public class ChildKiller implements Runnable {

	final ChildProcess owner;

	 public void run() {
		Diagnostics.getInstance().dump();
		Log2.log("We will kill child process " + ChildProcess.getProcess(owner) + " because it did not die after a timeout of " +
		ChildProcess.getStartTime(owner), 138, "pchild");
		ChildProcess.getProcess(owner).destroy();
		owner.component.scheduleAfter((long) ChildProcess.getMaxBytes(owner) , ChildProcess.getExitHandler(owner));
	}

	ChildKiller (ChildProcess owner) {
	  this.owner = owner;
	}
}
