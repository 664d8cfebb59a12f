/*
 * Each InputStream call goes to the same-named ReadStream operation, so mark, reset, skip and
 * available follow the source's behaviour.
 */
package prirono.util;

/**
 * Adapts a ReadStream to an InputStream; end of data from readUnsignedByte becomes -1.
 */
public final class ReadStreamAdapter extends AbstractByteStream {
    
    private final ReadStream source;
    @Override
    public void reset() {
        source.reset();
    }
    public ReadStreamAdapter(ReadStream source) {
        this.source = source;
    }
    @Override public void mark(int readlimit) {
        // The read limit is dropped, because the source's mark takes no argument.
        source.mark();
    }
    @Override
    public int read() {
        // Overrides the base class's single-byte read, so one byte does not travel through a
        // one-byte array.
        try {
            return source.readUnsignedByte();
        } catch (EndOfBufferException T) {
            return -1;
        }
    }
    @Override
    public int read(byte[] b, int off, int len) {
        // The source's count is passed back unchanged.
        return source.readBytes2(b,off,len);
    }
    @Override
    public long skip(long n) {
        return source.skipBytes(n);
    }
    public int available() {
        return source.available();
    }
    @Override
    public boolean markSupported() {
        return source.markSupported();
    }
    
}
