package prirono;

public final class LogEntry implements CodedValue {

    public final int level;
    public final long time;
    private final long base;
    public final String source;
    public final String origin;
    public final String context;
    public final String subject;
    public final String ident;
    private final boolean absolute;
    public Throwable error = null;
    public String message = null;

    // could be a Throwable or other Object
    public final Object payload;

    /** Return an identifying short string of this entry */
    public String describe() {
        // The explicit message wins, then a throwable payload, then the error; otherwise the empty
        // string.
        return message != null
            ? message
            : payload instanceof Throwable
            ? ExceptionFormat.shortText((Throwable) payload)
            : error != null
            ? ExceptionFormat.shortText(error)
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
        // Null strings become "", a null payload becomes "(null)"; ident may stay null.
        this.base = base.getTime();
        this.absolute = base.isAbsolute();
        this.time = time;
        this.source = orEmpty(source);
        this.origin = orEmpty(origin);
        this.payload = payload == null ? "(null)" : payload;
        this.context = orEmpty(context);
        this.subject = orEmpty(subject);
        this.level = level;
        this.ident = ident;
        // A throwable payload is also stored as the error.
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
        this(base, time, source, origin, payload, context, subject, level, null);
    }

    /**
     * An absolute time base ignores the delta.
     */
    public long getTimestamp(long delta) {
        return absolute ? base : base + delta;
    }

    public String toString() {
        return "Entry="
            + time
            + ","
            + LogFormatter.levelName(level)
            + ","
            + source
            + ","
            + origin
            + ","
            + context
            + ","
            + subject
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
