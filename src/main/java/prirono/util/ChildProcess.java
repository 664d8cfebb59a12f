package prirono.util;

import prirono.Log2;
import prirono.SubComponent;
import prirono.SyncTsComponent;

/**
 * Represents a managed child process.
 */
public final class ChildProcess extends SubComponent
{
	/** True once destroy() has run */
	private boolean exited = false;

	private final Runnable onExit = new ChildKillTimeoutTask(this);
	private final Runnable onClose = new ChildKiller(this);
	private final Runnable onStart = new ChildWaitTask(this);
	private final Runnable onOutput = new ChildExitHandler(this);

	/** the process */
	private final Process process;

	private final long startTime;
	private final int maxBytes;

	public ChildProcess(
		SyncTsComponent comp, Process process, long maxMillis, int maxBytes)
	{
		super(comp);

		Log2.log("Created child process " + process,
			15, "pchild");

		this.process = process;
		this.startTime = maxMillis;
		this.maxBytes = maxBytes;

		// Registered here and unregistered only once, in destroy.
		register((Object) this);
		addTask(onStart);

		// onOutput runs through a task of comp once the process exits.
		Closures.waitForProcess(process, comp.newTask(onOutput));
	}

	/**
	 * Tell this child process to die.
	 */
	void destroy()
	{
		// The exited flag makes destroy run its steps only once; the pending kill and timeout are
		// cancelled.
		if (!exited)
		{
			exited = true;
			executor.cancelTimed(onClose);
			executor.cancelTimed(onExit);

			unregister((Object) this);
		}
	}

	static Process getProcess(ChildProcess child)
	{
		return child.process;
	}

	static long getStartTime(ChildProcess child)
	{
		return child.startTime;
	}

	static int getMaxBytes(ChildProcess child)
	{
		return child.maxBytes;
	}

	static Runnable getExitHandler(ChildProcess child)
	{
		return child.onExit;
	}

	static Runnable getCloseHandler(ChildProcess child)
	{
		return child.onClose;
	}

	static boolean isExited(ChildProcess child)
	{
		return child.exited;
	}

	/** Ends the child's component with the given code. */
	static void checkLimit(ChildProcess child, int code)
	{
		child.shutdownWithCode(code);
	}
}
