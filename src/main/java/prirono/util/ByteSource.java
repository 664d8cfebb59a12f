/*
 * Reads single unsigned bytes and reports whether input remains.
 */
package prirono.util;

public interface ByteSource {
	public abstract int readUnsignedByte() throws ContextException;
	public abstract boolean isEmpty();

}
