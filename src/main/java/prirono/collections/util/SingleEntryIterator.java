package prirono.collections.util;

/**
 * Iterator over exactly one entry; next or nextValue consumes it.
 */
public final class SingleEntryIterator implements IMapIterator {

	


	public int size() {
		return 1;
	}


	public Object next() {			
		// Either call ends iteration, so read key or value with key or value afterwards, not a second
		// next call.
		consumed = true; 
		return key; 
	}
	
	
	public Object nextValue() {			
		consumed = true; 
		return value; 
	}
	
	
	private final Object key;
	private Object value;
	private boolean consumed;
	
	public boolean hasNext() {
		return !consumed;
	}

	
	public Object value() {
		return value;
	}

	public Object key() {
		return key;
	}

	public SingleEntryIterator( Object key, Object value ) {
		this.key = key;
		this.value = value;
		this.consumed = false;
	}



}
