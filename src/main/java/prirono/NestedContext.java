/*
 * StopReason that names a context point and renders it as a path element. appendPath writes "..",
 * then the name if there is one, then the stored object. withValue copies the name and the object
 * onto a new value.
 */
package prirono;

import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.Writable;

/**
 * Named context point of a stop reason.
 *
 */
public final class NestedContext extends StopReason implements PathElement, Writable {
    /** The scope of a reason that only says stop. */
    static final Object justStop = new Object();

    final String name;
    final Object value;

    @Override
    public String toString() {
        CharBuilder sb = new CharBuilder();
        writeTo(sb);
        return sb.toString();
    }

    /**
     * The value argument goes to the superclass, while the field named value keeps the scope
     * argument.
     */
    NestedContext(String name, Object scope, Object value) {
        super(value, null);

        this.name = name;
        this.value = scope;
    }

    @Override
    public void appendPath(AbstractAppender sb) {
        sb.appendText("..");
        if (name != null) {
            sb.appendText(name);
        }

        // Example: name "read" with scope String.class appends "..readjava.lang.String". The
        // justStop sentinel and null get fixed labels.
        if (value instanceof Class) {
            sb.appendText(((Class) value).getName());
        } else if (value == justStop) {
            sb.appendText("(just stop)");
        } else if (value == null) {
            sb.appendText("(null)");
        } else {
            sb.appendObject(value);
        }
    }

    @Override
    public StopReason withValue(Object val) {
        return new NestedContext(name, value, val);
    }

    public AbstractAppender writeTo(AbstractAppender target) {
        return target.appendText("[..]").appendObject(getRootCause());
    }

    @Override
    public Object getTerminator() {
        return justStop;
    }
}
