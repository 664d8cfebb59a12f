/*
 * Binding for Android vendors. It measures time with System.nanoTime relative to a start captured
 * in the constructor, formats single-thread stacks from Thread.getStackTrace and reports no stats.
 * timeSourceName shows the last value computed by currentTimeMillis next to the current elapsed
 * nanoseconds.
 */
package prirono.jdk;

/**
 * Time source based on System.nanoTime(); provides no thread dump.
 */
public final class e extends PrintStackSupport {

    private long lastNanoTime;
    private long startNanos;

    @Override
    public String timeSourceName() {
        return "System.nanoTime(last=" + lastNanoTime + ",now=" + (System.nanoTime() - startNanos) + ")";
    }

    public static String formatStackTrace(StackTraceElement[] trace)  {
        final StringBuffer buffer = new StringBuffer(trace.length * 64);
        for (int i = 0; i < trace.length; i++) {
            buffer.append("\tat ").append(trace[i]).append('\n');
        }

        return buffer.toString();
    }

    @Override
    public String threadStackText(final Thread thread) {
        StackTraceElement[] trace = thread.getStackTrace();

        StringBuffer text = new StringBuffer();

        text.append("Stacktrace for thread: ").append(thread.getName()).append('(').append(thread.getId()).append(')');
        text.append(" in state ").append(thread.getState());
        text.append(" with (Java) priority ").append(thread.getPriority()).append('\n');

        text.append(formatStackTrace(trace));

        return text.toString();
    }

    public e() {
        final long nanoTime = System.nanoTime();
        // A start reading below the threshold leaves startNanos at zero, so raw nanoTime is used;
        // a larger reading is subtracted so elapsed values begin near zero.
        startNanos = nanoTime < 1152921504606846976L ? 0 : nanoTime;
    }


    @Override
    public long currentTimeMillis() {
        // Stores the elapsed nanoseconds for timeSourceName, then truncates to milliseconds:
        // 2,500,999 ns gives 2 ms.
        return (lastNanoTime = System.nanoTime() - startNanos) / 1000000;
    }


    @Override
    public String threadDumpText() {
        return null;
    }
}
