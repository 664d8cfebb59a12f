/*
 * Turns a subclass that supplies only the ranged read into a full InputStream, building the
 * single-byte read, the whole-array read and skip on top of it.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractByteStream extends InputStream {
    
	private final byte[] buffer = new byte[1];

	public AbstractByteStream() {
	}

	public int read() throws IOException {
		// Uses the one-byte scratch array. A negative count from the ranged read means end of data
		// and gives -1; otherwise the byte is masked, so 0xFF yields 255 rather than -1.
		return read(buffer, 0, 1) < 0 ? -1 : (int)buffer[0] & 0xff;
	}

	public long skip(long n) throws IOException {
		long result = 0L;
		if (n > 0L) {
            // Each call does a single read of at most maxSkip bytes, so a request to skip 50000
            // bytes returns no more than 32000.
            byte[] array = new byte[n < maxSkip ? (int)n : maxSkip];
            result += read(array, 0, array.length);
		}
		return result;
	}

    public final int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }
    
    @Override public abstract int read(byte[] b, int off, int len) throws IOException ;
    
    /** Upper limit for the bytes read by a single {@link #skip(long)}. */
    private static final int maxSkip = 32000;
    
}
