package prirono;

import prirono.collections.util.Comparators;
import prirono.collections.util.HashMap;
import prirono.collections.util.LruMap;
import prirono.collections.util.RingList;
import prirono.util.CharBuilder;
import prirono.util.Closures;
import prirono.util.CountedLock;
import prirono.util.DateFormatter;
import prirono.util.LevelArray;
import prirono.util.OneShotSignal;
import prirono.util.TimeFormat;

/** Runs the tasks of one component on its own working thread. */
public final class SyncTsComponent extends ShutdownController implements Clock, StopHandler, Token {
	@Override
	public boolean isClockReady() {
		return clock.isEnabled();
	}

	Runnable	tag;

	/** This is the thread wherein all the work goes on. */
	OctoThread	workingThread;

	Startable	runner;

	private long		sliceTime;

	private long		lastSlices;

	private long		lastTasks;

	long				timeOffset;

	AbstractTimeSource	clock;

	long				now;

	long				lastScheduled;

	final OneShotSignal	mtTasks			= new OneShotSignal(true);

	/** Tasks to be run at a given time. */
	final LruMap		timedTasks		= new LruMap(Comparators.longComparator);

	/** Tasks without a time. */
	final RingList	pendingTasks	= new RingList(16);

	/** Tasks handed over from other threads. */
	final RingList	mtPending		= new RingList(16);

	/** Tasks scheduled at levels 0 to 3. */
	final LevelArray	priorityTasks	= new LevelArray(5);

	/** Tasks scheduled at level 4 or higher. */
	final RingList	lowTasks		= new RingList(0);

	long				lastOctoTime	= -1;

	long				octoTime		= -1;

	boolean				shutDown		= false;

	boolean				immortal		= false;

	boolean				flagged			= false;

	final HashMap	componentMap	= new HashMap(5);

	private int		nestedRuns		= 0;

	private boolean		idle			= false;

	private ErrorHandler	executor		= new RuntimeErrorHandler(this);

	boolean				idling			= false;

	long				sliceCount		= 0;

	long				taskCount		= 0;

	long				startedTasks	= 0;

	/** Slices in which the working thread found work. */
	long				workSlices		= 0;

	/** Set when the working thread ended with a failure. */
	boolean				failed			= false;

	boolean				hadRuntimeError	= false;

	/** Told when a slice starts; none by default. */
	ComponentStats		stats;

	Runnable			lastTask		= null;

	private long		lastBusy		= -1;

	int					scheduleLogCount	= 0;

	private boolean		busy			= false;

	private int			loopCount		= 0;

	private Watchdog	watchdog		= Watchdog.INSTANCE;

	final AbstractCallback	scheduler;

	private Listener		sleeper;

	int					priority;

	final ApplicationContext	octoSystem;

	public final String			name;

	private final AddressKey		idleStrategy;

	private final EmptyMarker			parent;

	final WatchdogThread		wc;

	private static final Monitor	allComponentsKey	= Monitor.of("SyncTSComponent.allComponents");

	private static final HashMap	allComponents		= new HashMap();

	private static final CountedLock	sharedPool			= new CountedLock(1);

	static CountedLock getSharedPool() {
		return sharedPool;
	}

	static ErrorHandler getExecutor(SyncTsComponent c) {
		return c.executor;
	}

	/** Schedules a task from any thread. On the working thread the task
	  * is scheduled directly.
	  *
	  * @param r
	  *            the runnable to schedule
	  * @return false if the component is already shutting down. */
	public boolean scheduleMT(Runnable r) {
		boolean success = true;
		// On the working thread no lock is needed, so the task goes straight into pendingTasks.
		if (isWorkingThread()) {
			scheduleLow(r);
		} else {
			if (scheduleLogCount > 0) {
				Log2.log("Scheduling(MT) " + r + " in " + name, 148, "syncts");
				scheduleLogCount--;
			}
			boolean woken;
			// mtPending is shared with other threads, and the shutdown check and the add must
			// happen under one lock so that no task is queued after shutdown.
			synchronized (scheduler) {
				if (isShuttingDown()) {
					Log2.log("Someone did a scheduleMT after " + this + " is shutdown: " + r, 10, "syncts");
					return false;
				} else {
					mtPending.add(r);
				}
				// Wakes the sleeping working thread while still holding the lock so the new task
				// cannot be missed.
				woken = sleeper.tryAcquire(scheduler);
			}
			if (woken) {
				Log2.log("Scheduled(MT) " + r + " in " + name, 148, "syncts");
			}
		}
		return success;
	}

	private SyncTsComponent(ApplicationContext os, String name, int priority,
			AbstractCallback scheduler, AddressKey al) {
		super(scheduler);
		this.scheduler = scheduler;
		sleeper = scheduler;
		this.priority = priority;
		octoSystem = os;
		this.name = name;
		idleStrategy = al;
		parent = null;
		exchangeRunningStatus(10003);
		wc = WatchdogThread.forRequest(this);
	}

	/** Checks whether the working thread has made progress since the last
	  * call and hands over to the watchdog if it has not.
	  *
	  * @return true if the working thread is not idling. */
	boolean checkBusy(int intervalMs, boolean runTask) {
		Task taskOut = null;
		boolean result;
		// A component whose status is still 10003 has not been started, so there is nothing to
		// watch yet.
		if (code == 10003 || workingThread == null) {
			result = false;
		} else {
			synchronized (scheduler) {
				// sliceCount unchanged since the previous check means no slice completed during
				// the interval; only then is the thread suspected of looping.
				if (runTask && sliceCount == lastBusy) {
					String trace = workingThread.getStateName();
					Log2.log(this + " seems to be busy looping.\n" + (taskCount - lastSlices) + " slices in last " + intervalMs + " ms.\n" + (startedTasks - lastTasks) + " tasks started in last " + intervalMs + " ms.\n"
							+ (idling ? "Working thread claims to be idling\n" : "") + "Idler is " + sleeper + "\n" + "Last task started is " + lastTask + (trace == null ? "" : ("\n" + trace + "\n(Deobfuscation file: android-sdk-1508260@v330.map)")), 12, "syncts");
					// loopCount counts consecutive stuck checks and is reset to 0 as soon as
					// progress is seen.
					loopCount++;
					// The last argument is true when not even one task started during the
					// interval.
					taskOut = watchdog.checkWatchdog(this, trace, loopCount, startedTasks == lastTasks);
				} else {
					loopCount = 0;
				}
				lastBusy = sliceCount;
				lastSlices = taskCount;
				lastTasks = startedTasks;
				// An idling thread is woken so that it records a slice before the next check.
				if (idling) {
					sleeper.tryAcquire(scheduler);
				}
				result = !idling;
			}
			// The watchdog task may block or throw, so it runs only after the scheduler lock is
			// released.
			if (taskOut != null) {
				// Execute the task outside the lock.
				taskOut.run();
			}
		}
		return result;
	}

	public void assertWorkingThread(Object task) {
		if (!isWorkingThread()) {
			Log2.log("Wrong working thread '" + OctoThread.currentName() + "' for " + task + " in synctscomponent " + this, 5, "syncts");
		}
	}

	/** Returns the octo time, reading it from the clock once per slice, and
	  * logs if it went backwards. */
	@Override
	public long getOctoTime() {
		checkThread();
		// octoTime is -1 after refreshNow, so the clock is read at most once per refresh.
		if (octoTime < 0) {
			octoTime = clock.getTime();
		}
		if (octoTime < lastOctoTime) {
			CharBuilder tb = new CharBuilder();
			tb.appendText("Octotime went backwards from: " + DateFormatter.formatMillis(lastOctoTime) + " (" + lastOctoTime + ")" + " to: " + DateFormatter.formatMillis(octoTime) + "(" + octoTime + ")");
			clock.describe(tb);
			Log2.log(tb, 5, "syncts");
		}
		lastOctoTime = octoTime;
		return octoTime;
	}

	/** Schedules the task at the given time, but not earlier than nextTime
	  * ms from now and always after the last scheduled time. */
	public void scheduleAt(long time, int nextTime, Runnable r) {
		checkThread();
		// Example: now=1000, nextTime=50, time=900 gives 1050.
		time = Math.max(time, now + nextTime);
		// Timed tasks get strictly increasing times, so tasks keep their scheduling order even
		// when they ask for the same time.
		if (time <= lastScheduled) {
			time = lastScheduled + 1;
		}
		timedTasks.put(r, new Long(time));
	}

	public SocketContext getSocketContext() {
		if (socketContext == null) {
			socketContext = new SocketContext(octoSystem.getServices(), this);
		}
		return socketContext;
	}

	private SocketContext	socketContext;

	static boolean shutdownWithOf(SyncTsComponent m, Keyed content) {
		return m.shutdownWith(content);
	}

	@Override
	protected Object computeResult(int force, Object justification) {
		if (immortal) {
			Log2.log(this + " should be immortal but shuts down now with " + justification, 5, "syncts");
		}
		if (runner != null) {
			scheduleMT(Closures.stopClosure(runner));
		}
		return super.computeResult(force, justification);
	}

	/** Same as scheduleMT. */
	public void execute(Runnable r) {
		scheduleMT(r);
	}

	public void addMtTask(Runnable r) {
		checkThread();
		mtTasks.add(r);
	}

	/** Schedules a task to run the given number of milli seconds after
	  * now(). Negative delays count as zero.
	  *
	  * @param timeToEvent
	  *            the delay in milli seconds
	  * @param whatHappens
	  *            the task to perform. */
	public void scheduleAfter(long timeToEvent, Runnable whatHappens) {
		checkThread();
		// 2592000000 ms is 30 days; longer delays are reported but still scheduled.
		if (timeToEvent > 2592000000L) {
			Assert.check(false, "Attempt to schedule with a delay of " + TimeFormat.formatDuration(timeToEvent));
		}
		if (timeToEvent < 0) {
			timeToEvent = 0;
		}
		// The delay counts from the cached now, not from the clock; call updateNow first when the
		// cached value may be stale.
		long time = now + timeToEvent;
		if (time <= lastScheduled) {
			time = lastScheduled + 1;
		}
		timedTasks.put(whatHappens, new Long(time));
	}

	static boolean isBusy(SyncTsComponent m) {
		return m.busy;
	}

	private void markShutDown() {
		checkThread();
		shutDown = true;
	}

	public void removeMtTask(Runnable r) {
		checkThread();
		mtTasks.remove(r);
	}

	/** Creates a SyncTsComponent; a missing scheduler or address key is
	  * created from the context. */
	public static final SyncTsComponent create(ApplicationContext ctx, String name, int priority, AbstractCallback scheduler, AddressKey al) {
		if (scheduler == null) {
			scheduler = new NumberParser(ctx);
		}
		if (al == null) {
			al = ctx.getIdentifier().withPart(5, name);
		}
		SyncTsComponent result;
		result = new SyncTsComponent(ctx, name, priority, scheduler, al);
		return result;
	}

	public Runnable getLastTask() {
		return lastTask;
	}

	static void setIdle(SyncTsComponent m, boolean b) {
		m.idle = b;
	}

	public void scheduleAtLevel(int level, Runnable r) {
		Assert.requireNonNull(r);
		checkThread();
		if (scheduleLogCount > 0) {
			Log2.log("Scheduling " + r + " in " + name, 148, "syncts");
			scheduleLogCount--;
		}
		// Negative levels share pendingTasks with scheduleLow; levels 0 to 3 go by priority; level
		// 4 and above are appended to lowTasks.
		if (level < 0) {
			pendingTasks.add(r);
		} else if (level < 4) {
			priorityTasks.addAtLevel(level, r);
		} else {
			lowTasks.addLast(r);
		}
	}

	public void scheduleLow(Runnable r) {
		checkThread();
		if (scheduleLogCount > 0) {
			Log2.log("Scheduling " + r + " in " + name, 148, "syncts");
			scheduleLogCount--;
		}
		pendingTasks.add(r);
	}

	static void allowShutdownOf(SyncTsComponent m, Object justification) {
		m.allowShutdown(justification);
	}

	public void checkThread() {
		if (!isWorkingThread()) {
			assertWorkingThread(null);
		}
	}

	@Override
	public long now() {
		checkThread();
		return now;
	}

	public Task newTask(Runnable r) {
		return new DeferredRunnable(this, r);
	}

	public long updateNow() {
		checkThread();
		return refreshNow();
	}

	static int getNestedRuns(SyncTsComponent m) {
		return m.nestedRuns;
	}

	/** Creates a SyncTsComponent with a default scheduler. */
	public static final SyncTsComponent createWithKey(ApplicationContext ctx, String name, int priority, AddressKey al) {
		return create(ctx, name, priority, null, al);
	}

	@Override
	public String toString() {
		return "component '" + name + "'";
	}

	/** A component is its own request. */
	@Override
	public SyncTsComponent getRequest() {
		return this;
	}

	static Monitor getKey() {
		return allComponentsKey;
	}

	static Listener getSleeper(SyncTsComponent m) {
		return m.sleeper;
	}

	static AddressKey getIdleStrategy(SyncTsComponent m) {
		return m.idleStrategy;
	}

	/** Cancels a timed task.
	  *
	  * @return true if the task was scheduled. */
	public boolean cancelTimed(Runnable r) {
		boolean result;
		Object task = timedTasks.remove(r);
		if (task == null) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onMessage(StopReason payload) {
		int oldCode = exchangeRunningStatus(10007);
		// Only the first stop acts; a repeated stop or a stop after shutdown changes nothing.
		if (!StatusCodes2.isShutdownCode(oldCode) && oldCode != 10007) {
			Log2.log(this + " was stopped", 15, "syncts");
			// A component that was never started has no working thread, so it shuts down at once
			// instead of through the queue.
			if (oldCode == 10003) {
				shutdownWith((Keyed) payload);
			} else {
				this.scheduleMT(new DeliverTask(this, payload));
			}
		}
	}

	public void start() {
		SubRequest sr = new SubRequest(this, this);
		start(sr);
	}

	static void setSliceTime(SyncTsComponent m, long l) {
		m.sliceTime = l;
	}

	public Runnable wrapRunnable(Runnable r) {
		return new DelegatingRunnable(this, r);
	}

	public void makeImmortal() {
		immortal = true;
	}

	static long getSliceTime(SyncTsComponent m) {
		return m.sliceTime;
	}

	/** The number of tasks the working thread starts before it reads the clock again. */
	static long sliceStep(SyncTsComponent m) {
		return 20;
	}

	public void attachChannel(Channel2 c) {
		checkThread();
		Runnable r1 = Closures.channelClosure(c, runner);
		runner.offerTask(r1);
		Runnable r2 = Closures.executeRunnable(runner, r1);
		c.offerTask(r2);
	}

	private long refreshNow() {
		now = scheduler.now();
		// Marks octoTime stale so the next getOctoTime reads the clock again.
		octoTime = -1;
		return now;
	}

	public ApplicationContext getOctoSystem() {
		return octoSystem;
	}

	/** Creates a SyncTsComponent with a default scheduler and address key. */
	public static final SyncTsComponent createDefault(ApplicationContext ctx, String name, int priority) {
		return create(ctx, name, priority, null, null);
	}

	static boolean takeOverStatusOf(SyncTsComponent m, ShutdownStatus newStatus, String cause) {
		return m.takeOverStatusQuietly(newStatus, cause);
	}

	static HashMap getComponents() {
		return allComponents;
	}

	static boolean shutdownWithCodeOf(SyncTsComponent m, int code) {
		return m.shutdownWithCode(code);
	}

	public boolean isWorkingThread() {
		return OctoThread.current() == workingThread;
	}

	static void markShutDownOf(SyncTsComponent m) {
		m.markShutDown();
	}

	static boolean isIdle(SyncTsComponent m) {
		return m.idle;
	}

	static long refreshNowOf(SyncTsComponent m) {
		return m.refreshNow();
	}

	static void setBusy(SyncTsComponent m, boolean b) {
		m.busy = b;
	}

	public boolean isStarted() {
		return code != 10003;
	}

	public void start(Startable request) {
		// Only a component with status 10003 can start; the status is swapped before anything
		// else, so a second call fails.
		if (exchangeRunningStatus(10000) != 10003) {
			Log2.log(this + " is started twice or shutdown already: " + getMessage(), 5, "syncts");
		} else {
			clock = octoSystem.getRegistry();
			runner = request;
			workingThread = new WorkerThread(this);
			// The thread starts only if registration succeeded.
			if (registerId(this)) {
				workingThread.start();
			}
		}
	}

	/** Returns the component cached for the factory, creating a new one
	  * when there is none or the cached one is no longer usable. */
	public SocketEndpoint componentFor(ChannelFactory2 factory) {
		this.checkThread();
		SocketEndpoint c = (SocketEndpoint) componentMap.get(factory);
		if (c == null || c.isClosed()) {
			// After markShutDown no new channels are created, and callers get null.
			if (shutDown) {
				c = null;
			} else {
				c = factory.createChannel(this);
				if (c != null) {
					componentMap.put(factory, c);
				}
			}
		}
		return c;
	}
}
