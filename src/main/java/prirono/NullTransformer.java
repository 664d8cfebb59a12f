/*
 * Writable base whose final writeTo always returns null and never touches the target.
 */
package prirono;

import prirono.util.AbstractAppender;
import prirono.util.Writable;

public abstract class NullTransformer implements Writable {
    public final AbstractAppender writeTo(AbstractAppender target) {
        return null;
    }
}
