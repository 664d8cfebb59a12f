/*
 * Exposes JVM memory and garbage-collector figures as an indexed Stats table named jdk. Every call
 * reads f's shared memoryBean and gcBeans, so values are live. Indices 0-5 hold heap and non-heap
 * used, max and committed; from 6 on, each collector has a count/time pair, followed by a summed
 * gc-total pair when there are two or more collectors. getCount sets the bound, and the other
 * methods give each index a label, a value and a type.
 */
package prirono.jdk;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryUsage;

import prirono.Stats;

public final class MemoryStats implements Stats {

    /**
     * Sums collection counts over all collectors and skips negative counts, which the management
     * API reports when a count is undefined.
     */
    private static long gcCollectionCount() {
        long count = 0;
        for (GarbageCollectorMXBean gc : f.gcBeans) {
            final long collectionCount = gc.getCollectionCount();
            if (collectionCount >= 0) {
                count += collectionCount;
            }
        }

        return count;
    }

    @Override
    public String getNameAt(final int index) {
        switch (index) {
            case 0:
                return "heap.used";
            case 1:
                return "heap.max";
            case 2:
                return "heap.committed";
            case 3:
                return "perm.used";
            case 4:
                return "perm.max";
            case 5:
                return "perm.committed";
        }

        String tmp;
        // From index 6 on, even offsets are counts and odd offsets are times; a negative index
        // gives a negative remainder and falls to the default label.
        switch ((index - 6) % 2) {
            case 0:
                tmp = "count";
                break;
            case 1:
                tmp = "time";
                break;
            default:
                tmp = "" + index;
                break;
        }
        // With two collectors, index 9 gives gcIndex 1 and gc.<second name>.time, while index 10
        // gives gcIndex 2, past the array, and so gc-total.count.
        final int gcIndex = (index - 6) / 2;
        return gcIndex < f.gcBeans.length ? "gc." + f.gcBeans[gcIndex].getName() + "." + tmp : "gc-total." + tmp;
    }

    @Override
    public long getValueByIndex(final int index) {
        // Stays Long.MIN_VALUE only when no MemoryUsage was fetched and no GC branch returned;
        // describeRuntime treats that value as unreadable.
        long value = Long.MIN_VALUE;
        MemoryUsage usage = null;
        switch (index) {
            case 0:
            case 1:
            case 2:
                usage = f.memoryBean.getHeapMemoryUsage();
                break;
            case 3:
            case 4:
            case 5:
                usage = f.memoryBean.getNonHeapMemoryUsage();
                break;
            default:
                final int gcIndex = (index - 6) / 2;
                switch ((index - 6) % 2) {
                    case 0:
                        // Per-collector values are returned as reported, including a negative
                        // value for undefined, whereas the totals skip negatives.
                        return gcIndex < f.gcBeans.length ? f.gcBeans[gcIndex].getCollectionCount() : gcCollectionCount();
                    case 1:
                        return gcIndex < f.gcBeans.length ? f.gcBeans[gcIndex].getCollectionTime() : gcCollectionTime();
                }
                break;
        }

        if (usage != null) {
            switch (index) {
                case 0:
                case 3:
                    value = usage.getUsed();
                    break;
                case 1:
                case 4:
                    value = usage.getMax();
                    break;
                case 2:
                case 5:
                    value = usage.getCommitted();
                    break;
                default:
                    throw new RuntimeException("" + index);
            }
        }

        return value;
    }

    @Override
    public long getValueAt(final int index) {
        // Each index gets a fixed type code that callers pass to RateFormatter; GC counts and GC
        // times get different codes.
        long lng = 0;
        switch (index) {
            case 0:
            case 3:
                lng = 4294967392L;
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                lng = 96L;
                break;
            default:
                switch ((index - 6) % 2) {
                    case 0:
                        lng = 16L;
                        break;
                    case 1:
                        lng = 48L;
                        break;
                }
                break;
        }

        return lng;
    }

    private static long gcCollectionTime() {
        long time = 0;
        for (GarbageCollectorMXBean gc : f.gcBeans) {
            final long collectionTime = gc.getCollectionTime();
            if (collectionTime >= 0) {
                time += collectionTime;
            }
        }

        return time;
    }

    @Override
    public int getCount() {
        int count;
        // A single collector gets no gc-total pair. With n collectors where n is two or more, the
        // count is 6 + 2(n + 1), so 3 collectors give 14.
        switch (f.gcBeans.length) {
            case 0:
                count = 6;
                break;
            case 1:
                count = 8;
                break;
            default:
                count = (f.gcBeans.length + 1) * 2 + 6;
                break;
        }

        return count;
    }

    @Override
    public String getName() {
        return "jdk";
    }
}
