/*
 * Receives one name and value pair per call and may refuse it by throwing ContextException.
 */
package prirono;

import prirono.util.ContextException;

public interface NameValueSink {
	public void accept(String name, String value) throws ContextException;
}
