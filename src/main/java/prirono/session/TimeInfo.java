/*
 * Base time report with a live flag, a wall clock and a current position; toString prints only the
 * live flag and the wall clock as an ISO date-time.
 */
package prirono.session;

import prirono.util.IsoDateTime;

public class TimeInfo {

    public final boolean isLive;
    public final long wallClock;
    public final long current;

    protected TimeInfo(final boolean isLive, final long wallClock, final long current) {
        this.isLive = isLive;
        this.wallClock = wallClock;
        this.current = current;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("TimeInfo: ");
        sb.append(isLive ? "Live" : "Ond").append(", ");
        sb.append("clock: ").append(new IsoDateTime(wallClock));
        return sb.toString();
    }

}
