package prirono.util;

/** Operated on by source of formatted data */
public interface BufferReadable {

	/**
	 * Returns a count of units read from the source.
	 */
	public int readFrom(BufferSource sourceBuffer);
	
}
