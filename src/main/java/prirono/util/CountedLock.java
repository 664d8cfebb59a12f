/*
 * Counter guarded by its own monitor. acquire raises it and wakes all waiters when it goes from 0
 * to 1; release only lowers it.
 */
package prirono.util;

import prirono.Monitor;

public final class CountedLock {

    private final Monitor monitor = Monitor.of(this);

    private int count;

    public void release() { synchronized(monitor) {
      count--; } }

    public void acquire() { synchronized(monitor) {
      count++;
      if (count == 1) monitor.wakeAll(); } }

    public CountedLock(int count) { this.count = count; }

}
