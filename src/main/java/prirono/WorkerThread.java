/*
 * Runs all scheduled work of one SyncTsComponent on a single thread. run registers the thread in
 * the shared thread-to-component map, and initialize starts the component's runner. runLoop then
 * repeats: under the scheduler lock, nextWakeTime gathers ready tasks into toRunNow or reports a
 * wait or a stop, and runSliceTasks runs them along with any due timed tasks. On exit the thread
 * unregisters, shuts the component down with 40025 if it has not failed, logs leftover timed tasks
 * and finishes the sleeper with the failure, if any.
 */
package prirono;

import prirono.jdk.Charsets;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;
import prirono.p.NativeSupport;
import prirono.util.CharBuilder;
import prirono.util.StringMisc;

public final class WorkerThread extends OctoThread {
    final SyncTsComponent component;
    /**
     * Tasks gathered for the current slice; the list is cleared at the start of each loop pass.
     */
    final RingList toRunNow = new RingList(32);
    /**
     * Key of the next timed task, 0 when there is none, or now plus 1 after low tasks are
     * promoted.
     */
    long pendingTime = 0L;

    // Returns -9223372036854775806L when tasks are ready to run now,
    // -9223372036854775807L when the thread should stop, otherwise the time to wait.
    long nextWakeTime() {
        // runLoop calls this while holding the scheduler lock, so the queue moves below happen
        // under that lock.
        long r = 0L;
        boolean limitReached = false;

            component.idling = false;
            // Once startedTasks reaches the slice limit, the clock is refreshed and the limit
            // moves forward by sliceStep. limitReached stops the idle branch from refreshing the
            // clock again.
            if (component.startedTasks >= SyncTsComponent.getSliceTime(component)) {
                SyncTsComponent.refreshNowOf(component);
                SyncTsComponent.setSliceTime(component, component.startedTasks + SyncTsComponent.sliceStep((component)));
                limitReached = true;
            }

            if (!component.pendingTasks.isEmpty()) {
                this.toRunNow.addAllList(component.pendingTasks);
            }

            if (!component.mtPending.isEmpty()) {
                this.toRunNow.addAllList(component.mtPending);
            }

            // Priority tasks are taken one at a time, and only when nothing else is ready.
            if (this.toRunNow.isEmpty() && !component.priorityTasks.isEmpty()) {
                this.toRunNow.add(component.priorityTasks.removeFirst());
            }

            // Low tasks are all taken only when the clock is within 10 of timeOffset. Example:
            // timeOffset 1000 with now 1005 takes them, while now 1012 leaves them for the
            // promotion step below.
            if (this.toRunNow.isEmpty() && !component.lowTasks.isEmpty() && SyncTsComponent.refreshNowOf(component) < component.timeOffset + 10L) {
                this.toRunNow.addAllSequence(component.lowTasks);
                component.lowTasks.clear();
            }

            // A failed component with nothing ready first hands every registered endpoint to one
            // TaskArrayRunner and empties the map. On a later pass it queues mtTasks, and once
            // mtTasks has fired it returns the stop value.
            if (this.toRunNow.isEmpty() && component.isFailed()) {

                if (!component.componentMap.isEmpty()) {
                    SocketEndpoint[] endpoints = new SocketEndpoint[component.componentMap.size()];
                    component.componentMap.values(endpoints);
                    component.componentMap.clear();
                    this.toRunNow.add(new TaskArrayRunner(this, endpoints));
                } else {
                    if (component.mtTasks.isFired()) {
                        return -9223372036854775807L;
                    }
                    this.toRunNow.add(component.mtTasks);

                }

                if (this.toRunNow.isEmpty()) {
                    return -9223372036854775806L;
                }
            }

            if (!this.toRunNow.isEmpty()){
                ++component.workSlices;
                r = -9223372036854775806L;
            } else {
                if (!limitReached) {
                    SyncTsComponent.refreshNowOf(component);
                }

                // lastKey gives the due time compared against now. A task that is already due
                // makes the slice ready at once; otherwise SleepTime builds the wait from the time
                // remaining.
                if (component.timedTasks.isEmpty()) {
                    this.pendingTime = 0L;
                } else {
                    this.pendingTime = (Long) component.timedTasks.lastKey();
                    if (this.pendingTime <= component.now) {
                        ++component.workSlices;
                        return -9223372036854775806L;
                    }

                    r = SleepTime.of(this.pendingTime - component.now);
                }

                // Waiting low tasks move into priority level 4 and the wait is cut to 1, so a
                // following pass picks one up as a priority task; timeOffset restarts at now.
                if (!component.lowTasks.isEmpty()) {
                    do {
                        Runnable task = (Runnable) component.lowTasks.removeFirst();
                        component.priorityTasks.addAtLevel(4, task);
                    } while (!component.lowTasks.isEmpty());

                    this.pendingTime = component.now + 1L;
                    component.timeOffset = component.now;
                    r = 1L;
                }

                // Reaching here means an idle wait, so the last task is cleared and the idle slice
                // is counted.
                component.lastTask = null;
                ++component.sliceCount;
                component.idling = true;
            }


        return r;
    }


    @Override
    public void run() {
        // The component's tag task, if there is one, runs first, before the thread is registered.
        if (component.tag != null)
            runTask(component.tag);


        Log2.log("Internal thread '" + component.name + "' by developer " + component.priority + " started. Native thread id is " + NativeSupport.instance().nativeThreadId(), 15, "syncts");

        Charsets.transform(component);

        Throwable failure = null;

        // The shared map links each thread to its component; finding a thread already present
        // raises the check.
        synchronized (SyncTsComponent.getKey()) {
            if (SyncTsComponent.getComponents().put(Thread.currentThread(), component) != null) {

                Assert.check(false, "prirono.syncexec2.SyncTSComponent.java(SyncTSComponent.java:762)");
            }
        }

        try {
            {
                initialize();
                runLoop();
            }
        } catch (Throwable error) {
            // A failure in the loop marks the component failed and not immortal, disables
            // StatusHolder, and is rethrown. Unchecked throwables are rethrown as they are, and
            // checked ones are wrapped in RuntimeException.
            Log2.log(error, "When doing scheduleded work", 5, "syncts");

            component.immortal = false;
            component.failed = true;
            StatusHolder.setEnabled(false);

            failure = error;
            if (failure instanceof RuntimeException)
                throw (RuntimeException) failure;
            if (failure instanceof Error)
                throw (Error) failure;
            else
                throw new RuntimeException(failure);
        } finally {
            synchronized (SyncTsComponent.getKey()) {
                // Removal must give back this same component, or the check is raised.
                if ((SyncTsComponent) SyncTsComponent.getComponents().remove(Thread.currentThread()) != component) {
                    Assert.check(false, "prirono.syncexec2.SyncTSComponent.java(SyncTSComponent.java:792)");
                }
            }

            // Leaving while the component has not failed counts as an unplanned exit, so the
            // component is shut down with 40025.
            if (!component.isFailed()) {
                Log2.log("Worker thread in " + component + " exits without being shut down", 10, "syncts");
                SyncTsComponent.shutdownWithCodeOf(component, 40025);
            }


            if (!component.shutDown) {
                try {

                    // Only for a component that did not fail, timed tasks still waiting are
                    // logged, first as a list and then with their keys through formatMap.
                    if (component.failed == false && !component.timedTasks.isEmpty()) {
                        CharBuilder sb = new CharBuilder();
                        IIterator it = component.timedTasks.iterator();

                        while (it.hasNext()) {
                            sb.appendObject(it.next()).appendChar('\n');
                        }

                        if (!sb.isEmpty()) {
                            Log2.log(sb, this + "' is shutdown but has " + component.timedTasks.size() + " things to do in the future", 5, "syncts");

                            Log2.log("Tasks which are not yet completed before " + component.now() + ":\n" + StringMisc.formatMap(component.timedTasks, true), 20, "syncts");

                        }
                    }
                } catch (Throwable error) {
                    // Errors raised by this reporting propagate; other throwables are only logged,
                    // so the cleanup carries on.
                    if (error instanceof Error)
                        throw (Error) error;
                    else
                        Log2.log(error, "When calling exit handlers", 5, "syncts");
                }

            }

            // The shared pool is held while shutdown is allowed and the sleeper is finished with
            // the failure, which is null on a normal exit.
            SyncTsComponent.getSharedPool().acquire();
            SyncTsComponent.allowShutdownOf(component, component);

            Log2.log("Internal thread '" + component.name + "' exits with status " + component.getMessage(), 15, "syncts");

            SyncTsComponent.getSleeper(component).finish(failure);

            SyncTsComponent.getSharedPool().release();
        }
    }

    private void runTask(Runnable r) {
        // lastTask and startedTasks feed nextWakeTime, which compares startedTasks with the slice
        // limit.
        component.lastTask = r;
        ++component.startedTasks;

        // The run is logged while the component is marked busy or schedule logging is on, and the
        // busy mark is then cleared.
        if (SyncTsComponent.isBusy(component) || component.scheduleLogCount > 0) {
            Log2.log(this + " will now run '" + r + "'", 100, "syncts");

            SyncTsComponent.setBusy(component, false);
        }

        try {
            r.run();
        } catch (Throwable error) {
            // An Error escapes to run's handler and ends the thread. Other throwables are logged
            // and passed to the component's executor, and the slice carries on with the next task.
            if (error instanceof Error) {
                throw (Error) error;
            } else {
                Log2.log(error, "Caught in " + this + " while running " + r, 5, "syncts");
                SyncTsComponent.getExecutor(component).handle(error);
            }
        }

    }

    void runSliceTasks() {
        // The result of stats.enter becomes the busy mark that runTask checks.
        if (component.stats != null) {
            SyncTsComponent.setBusy(component, component.stats.enter(component));
        }

        if (component.scheduleLogCount > 0) {
            CharBuilder sb = new CharBuilder();
            IIterator it = toRunNow.listIterator();

            while (it.hasNext()) {
                sb.appendText("\n  ").appendObject(it.next());
            }

            Log2.log(this + " starts slice with " + toRunNow.size() + " toRunNow tasks:" + sb, 20, "syncts");
        }

        // Timed tasks are compared with this snapshot, so a task keyed later than the slice start
        // waits for a later slice.
        component.lastScheduled = component.now;
        /**
         * Run the tasks which do not have to be run at a particular time.
         */
        while (!this.toRunNow.isEmpty() && !component.shutDown) {
            this.runTask((Runnable) this.toRunNow.removeFirst());
        }

        /**
         * Run any timed tasks which are due. toRunNow has priority.
         */
        while (!component.shutDown) {
            // lastKey gives null once no timed task is left. A set shutDown stops either loop and
            // leaves the remaining tasks unrun.
            Long next = (Long) component.timedTasks.lastKey();
            if (next == null || next > component.lastScheduled) {
                break;
            }
            runTask((Runnable) component.timedTasks.evictOldest());
        }
    }

    private void runLoop() {
        while (!component.shutDown) {
            // Each slice starts gathering from an empty list.
            toRunNow.clear();

            while (true) {
                long r;
                synchronized (component.scheduler) {
                    // The ready value breaks out to run the slice, and the stop value ends the
                    // loop and the thread; any other value is a wait time.
                    r = nextWakeTime();
                    if (r == -9223372036854775806L) {
                        break;
                    }

                    if (r == -9223372036854775807L) {
                        return;
                    }

                    // waitWithin is tried while the lock is held. A true result means the wait is
                    // worked out again at once; otherwise the lock is released and sleepUntil
                    // waits out r.
                    if (SyncTsComponent.getSleeper(component).waitWithin(component.scheduler, r)) {
                        continue;
                    }
                }

                SyncTsComponent.getSleeper(component).sleepUntil(r);
            }

            runSliceTasks();
        }

    }

    private void startThread() {
        // The clock is refreshed before the runner is given its first task, a
        // MainCompletionLogger, and then started.
        SyncTsComponent.refreshNowOf(component);
        MainCompletionLogger sr = new MainCompletionLogger(this);
        component.runner.offerTask(sr);

        component.runner.start();
    }

    static SyncTsComponent getComponent(WorkerThread x) {
        return x.component;
    }

    void initialize() {
        component.idling = false;
        if (component.stats != null) {
            component.stats.enter(component);
        }

        setContextName("component");


        startThread();
    }

    WorkerThread(SyncTsComponent component) {
        // The thread is named "/" plus the component name, so a component named net gives "/net".
        super("/" + component.name);

        this.component = component;

    }
}
