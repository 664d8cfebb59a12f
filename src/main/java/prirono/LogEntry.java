/*
 * Record of one log event. It turns missing strings into empty text and keeps a base time with a
 * flag saying whether that time is absolute. It builds a short description from an explicit
 * message, a Throwable payload or a stored error. As a CodedValue its value is the level and its
 * code is fixed at 3.
 */
package prirono;

public final class LogEntry implements CodedValue {

    public final int level;
    public final long sequence;
    private final long base;
    public final String threadName;
    public final String origin;
    public final String tag;
    public final String description;
    public final String ident;
    private final boolean absolute;
    /**
     * Public and mutable, unlike the other fields. The constructor sets it only when the payload
     * is a Throwable.
     */
    public Throwable error = null;
    public String message = null;

    // could be a Throwable or other Object
    public final Object payload;

    /** Return an identifying short string of this entry */
    public String describe() {
        // Takes the first one present of message, a Throwable payload or error, else empty text.
        // Because the constructor copies a Throwable payload into error, the error branch matters
        // only when error is assigned later.
        return message != null
            ? message
            : payload instanceof Throwable
            ? Throwables.shortText((Throwable) payload)
            : error != null
            ? Throwables.shortText(error)
            : "";
    }

    private static String orEmpty(String string) {
        return string == null ? "" : string;
    }

    public LogEntry(
        TimeBase base,
        long time,
        String source,
        String origin,
        Object payload,
        String context,
        String subject,
        int level,
        String ident) {
        this.base = base.getTime();
        this.absolute = base.isAbsolute();
        // The time argument is stored as sequence, not as a timestamp. The timestamp comes from
        // the TimeBase.
        this.sequence = time;
        this.threadName = orEmpty(source);
        this.origin = orEmpty(origin);
        // A null payload becomes the text (null), so toString never prints a null payload. ident
        // is the only string kept exactly as given, so it may still be null.
        this.payload = payload == null ? "(null)" : payload;
        this.tag = orEmpty(context);
        this.description = orEmpty(subject);
        this.level = level;
        this.ident = ident;
        if (payload instanceof Throwable)
            error = (Throwable) payload;
    }

    public LogEntry(
        TimeBase base,
        long time,
        String source,
        String origin,
        Object payload,
        String context,
        String subject,
        int level) {
        // The shorter form passes a null ident.
        this(base, time, source, origin, payload, context, subject, level, null);
    }

    public long getTimestamp(long delta) {
        // Relative entries add the caller's delta to the stored base, and absolute ones ignore it.
        return absolute ? base : base + delta;
    }

    /**
     * Time of this entry since the given epoch.
     */
    public long elapsed(long epoch) {
        // Example: a relative base of 250 with epoch 1000 gives 1250 - 1000 = 250. An absolute
        // base of 1250 gives the same 250.
        return getTimestamp(epoch) - epoch;
    }

    public String toString() {
        return "Entry="
            + sequence
            + ","
            + LogFormatter.levelName(level)
            + ","
            + threadName
            + ","
            + origin
            + ","
            + tag
            + ","
            + description
            + ","
            + payload
            + "\n"
            + describe();
    }

    public int value() {
        return level;
    }

    public short code() {
        return 3;
    }
}
