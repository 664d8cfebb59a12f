package prirono;

import prirono.util.AbstractAppender;

/**
 * Holds a value that can also write itself to an appender.
 */
public interface ValueHolder {
	public Object getPayload();

	public void writeTo3(AbstractAppender out);
}
