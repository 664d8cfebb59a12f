/*
 * Gives any InputStream the AbstractByteStream type. Every method, including single-byte read and
 * skip, goes straight to the wrapped stream, so the base class's scratch byte and bounded skip are
 * not used. Instances come only from wrap, because the constructor is private.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;

public final class WrappedInputStream extends AbstractByteStream {
    
    
    @Override public int available() throws IOException {
        return wrapped.available();
    }
    @Override public void mark(int readlimit) {
         wrapped. mark(readlimit);
    }
    @Override public void reset() throws IOException {
        wrapped.reset();
    }
     @Override public int read(byte[] b, int off, int len) throws IOException {
        return wrapped.read(b, off, len);
    }
    private WrappedInputStream(InputStream wrapped) {
        this.wrapped = wrapped;
    }
    @Override public void close() throws IOException {
        wrapped.close();
    }
    @Override public long skip(long n) throws IOException {
        return wrapped.skip(n);
    }
    @Override public boolean markSupported() {
        return wrapped.markSupported();
    }
    @Override public int read() throws IOException {
        return wrapped.read();
    }
    public static AbstractByteStream wrap(InputStream source) {
        return new WrappedInputStream(source);
    }
    
    /**
     * Set once in the constructor; wrap passes its argument through without checking it.
     */
    private final InputStream wrapped;
    
}
