/*
 * Binding built on java.lang.management. A static initializer probes the platform MemoryMXBean and
 * collects the collector beans once; MemoryStats shares those static fields, and createStats
 * returns a MemoryStats only when the memory bean is usable. Instances also keep a nanoTime-based
 * clock and format single-thread stacks and whole-JVM thread dumps from ThreadInfo records.
 */
package prirono.jdk;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

import prirono.Log2;
import prirono.Stats;

public class f extends PrintStackSupport {

    static final MemoryMXBean memoryBean;
    /**
     * Assigned in the static initializer and empty whenever the memory bean is unavailable, so GC
     * statistics depend on memory statistics being enabled.
     */
    static GarbageCollectorMXBean[] gcBeans;

    private static String formatThreadInfos(final ThreadInfo[] threadInfos) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < threadInfos.length; i++) {
            // Null entries, which the thread bean returns for threads that ended after their IDs
            // were listed, are skipped.
            if (threadInfos[i] != null) {
                text.append(formatThreadInfo(threadInfos[i]));
            }
        }

        return text.toString();
    }

    private long lastNanoTime;

    private long startNanos;

    @Override
    public final long currentTimeMillis() {
        // Same clock as e: elapsed nanoseconds since the constructor's start are kept in
        // lastNanoTime, then divided down to milliseconds.
        return (lastNanoTime = System.nanoTime() - startNanos) / 1000000;
    }

    @Override
    public final Stats createStats() {
        return memoryBean == null ? null : new MemoryStats();
    }

    public static String formatStackTrace(final StackTraceElement[] trace) {
        final StringBuffer buffer = new StringBuffer(trace.length * 64);
        for (int i = 0; i < trace.length; i++) {
            buffer.append("\tat ").append(trace[i]).append('\n');
        }

        return buffer.toString();
    }

    public static String formatThreadInfo(final ThreadInfo threadInfo) {
        StringBuffer text = new StringBuffer();
        text.append("Thread: ").append(threadInfo.getThreadName()).append('(').append(threadInfo.getThreadId()).append(")\n");
        // A thread that waits on nothing prints null for the lock and owner names, because
        // StringBuffer appends a null String as null.
        text.append(" Waiting for: ").append(threadInfo.getLockName()).append(" owned by ").append(threadInfo.getLockOwnerName()).append('(').append(threadInfo.getLockOwnerId()).append(")\n");
        text.append(" State: ").append(threadInfo.getThreadState()).append('\n');
        text.append(" Stacktrace:\n").append(formatStackTrace(threadInfo.getStackTrace())).append('\n');

        return text.toString();
    }

    @Override
    public final String timeSourceName() {
        return "System.nanoTime(last=" + lastNanoTime + ",now=" + (System.nanoTime() - startNanos) + ")";
    }

    static {
        java.lang.management.MemoryMXBean bean = ManagementFactory.getMemoryMXBean();
        if (bean == null) {
            Log2.log("Could not load memorymxbean", 5, "JDK15");
        } else {
            try {
                // A trial read decides whether the bean is usable; an
                // UnsupportedOperationException disables memory stats for the life of the class.
                bean.getNonHeapMemoryUsage();
            } catch (UnsupportedOperationException ex) {
                Log2.log("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
                bean = null;
            }
        }

        memoryBean = bean;

        List<GarbageCollectorMXBean> beans = null;
        // Collector beans are requested only when the memory bean passed the probe.
        if (memoryBean != null) {
            beans = ManagementFactory.getGarbageCollectorMXBeans();
        }

        if (beans == null) {
            gcBeans = new GarbageCollectorMXBean[0];
        } else {
            gcBeans = new GarbageCollectorMXBean[beans.size()];
            beans.toArray(gcBeans);
        }
    }

    public f() {
        final long nanoTime = System.nanoTime();
        // A start reading below the threshold leaves startNanos at zero, so the clock reports raw
        // nanoTime.
        startNanos = nanoTime < 1152921504606846976L ? 0 : nanoTime;
    }

    @Override
    public final String threadStackText(final Thread thread) {
        StackTraceElement[] trace = thread.getStackTrace();

        StringBuffer text = new StringBuffer();

        text.append("Stacktrace for thread: ").append(thread.getName()).append('(').append(thread.getId()).append(')');
        text.append(" in state ").append(thread.getState());
        text.append(" with (Java) priority ").append(thread.getPriority()).append('\n');

        text.append(formatStackTrace(trace));

        return text.toString();
    }

    @Override
    public final String threadDumpText() {
        ThreadMXBean mxBean = ManagementFactory.getThreadMXBean();
        long[] ids = mxBean.getAllThreadIds();
        // Integer.MAX_VALUE as the maximum depth asks for each thread's full stack.
        ThreadInfo[] threadInfos = mxBean.getThreadInfo(ids, Integer.MAX_VALUE);

        return formatThreadInfos(threadInfos);
    }
}
