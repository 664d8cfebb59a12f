/*
 * Int holder whose reads and updates lock on the holder itself. addAndGet returns the new value
 * and getAndSet returns the old one.
 */
package prirono.util;

import prirono.Monitor;

public final class MutableInt extends Monitor
{
	private int value;
	
	public MutableInt(int value) { this.value = value; }
	
	public MutableInt() { value = 0; }

	public synchronized int addAndGet(int delta)
	{
	 value += delta; return value;
	}
	
	public synchronized int getAndSet(int val)
	{ int old = value; value = val; return old; }
	
	@Override public String toString() { return String.valueOf(value); }

	public synchronized int get()
	
	{ return value; }
	

}
