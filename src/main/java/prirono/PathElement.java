package prirono;

import prirono.util.AbstractAppender;

/**
 * One step on the path of a stop reason.
 */
public interface PathElement {
	public void appendPath(AbstractAppender sb);

	public StopReason withValue(Object value);

	public Object getTerminator();
}
