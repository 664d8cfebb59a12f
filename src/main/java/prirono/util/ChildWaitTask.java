/*
 * First shutdown step for a child process. If the process has not exited, it logs and schedules
 * the owner's close handler after getStartTime milliseconds; if it has exited, it does nothing.
 */
package prirono.util;

import prirono.Log2;

public class ChildWaitTask implements Runnable {
	final ChildProcess owner;
	public void run() {
		if (!ChildProcess.isExited(owner) ) {
			Log2.log("We will wait for " + ChildProcess.getStartTime(owner) + " ms for child process " + ChildProcess.getProcess(owner) + " to terminate by itself",
			15, "pchild");
			owner.component.scheduleAfter(ChildProcess.getStartTime(owner), ChildProcess.getCloseHandler(owner));
		}

	}
	ChildWaitTask(ChildProcess owner) { this.owner = owner; }
}
