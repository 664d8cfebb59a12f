/*
 * Shared run handed out by CountdownRunner.acquire. Each run lowers the pending count, and any run
 * that leaves it at or below zero on a locked runner runs the completion.
 */
package prirono.util;

public class CountdownTask implements Runnable {
	final CountdownRunner runner;
	public void run() { 
		int np = CountdownRunner.getPending(runner) - 1;
		CountdownRunner.setPending(runner, np);
		if (np <= 0 && CountdownRunner.isLocked(runner))
			CountdownRunner.getCompletion(runner).run();
	}
	
	CountdownTask(CountdownRunner runner) { this.runner = runner; }
}
