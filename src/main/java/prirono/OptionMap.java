/*
 * Collects name-value pairs into the given map. A second value for the same key is rejected with a
 * ContextException.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.util.ContextException;

public class OptionMap implements NameValueSink
{
	private final HashMap options;
	
	OptionMap(HashMap map)
	{
		options = map;
	}
	
	@Override
	public void accept(String key, String value) throws ContextException
	{
		if (options.containsKey(key))
			throw new ContextException("Double '" + key + "' option");
		options.put(key, value);
	}
}
