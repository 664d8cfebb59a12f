/*
 * Runs when the child process has ended. Unless the owner is already stopped, it calls checkLimit
 * with 40099. It then logs the exit value and destroys first the process, then the owner.
 */
package prirono.util;

import prirono.Log2;

public class ChildExitHandler implements Runnable {

	final ChildProcess owner;

	@Override public void run() {
		if (!owner.isStopped()) ChildProcess.checkLimit(owner, 40099);
		Log2.log("Shutsdown and completes because child process " + ChildProcess.getProcess(owner) + " terminated with exit value " +
		ChildProcess.getProcess(owner).exitValue(), 15, "pchild");
			ChildProcess.getProcess(owner).destroy();
			owner.destroy();

	}

	ChildExitHandler(ChildProcess owner) {
	  this.owner = owner;
	}
}
