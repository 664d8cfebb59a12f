package prirono.util;

import prirono.Log2;
import prirono.OctoThread;
import prirono.Task;

/**
* Waits for the given process to exit and then runs the given task.
*/
public class ProcessWaiter extends OctoThread
{
	private final Process p;
	private final Task finishedFlag;

	@Override
	public void run()
	{
		try
		{
			// Blocks this thread until the process exits.
			p.waitFor();
		}
		catch(InterruptedException x)
		{
			Log2.log(x, "Unexpected interrupted exception", 5, "Closure");
		}
		// Runs even after an interrupted wait, so the task is notified either way.
		finishedFlag.run();
	}

	ProcessWaiter(String name, Process p, Task finishedFlag)
	{
		super(name);
		this.p = p;
		this.finishedFlag = finishedFlag;
	}
}
