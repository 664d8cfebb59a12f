/*
 * Final shutdown step: it logs that the child process still seems alive after the getMaxBytes
 * delay, then destroys the owner without waiting any longer.
 */
package prirono.util;

import prirono.Log2;

public class ChildKillTimeoutTask implements Runnable {
	final ChildProcess owner;
	@Override public void run() {
		Log2.log("We will complete our shutdown because child process " + ChildProcess.getProcess(owner) + " did not seem to die after kill within " + ChildProcess.getMaxBytes(owner), 138, "pchild");
		owner.destroy(); 
	}
	ChildKillTimeoutTask (ChildProcess owner) { this.owner = owner; }
}
