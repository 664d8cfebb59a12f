/*
 * Writer that forwards each write to an AbstractAppender. flush and close do nothing, so all
 * output is held by the appender and it can still be written to after close.
 */
package prirono.util;

import java.io.Writer;

public final class WriterAdapter extends Writer {
    
    @Override
    public void write(char[] cbuf, int off, int len) {
        target.appendChars( cbuf, off, len);
    }
    private final AbstractAppender target;
    
    public WriterAdapter(AbstractAppender target) {
        this.target = target;
    }
    @Override
    public void write(int c) {
        // The int is cast to char, which keeps its low 16 bits as Writer specifies.
        target.appendChar( (char)c);
    }
    @Override
    public void write(String str, int off, int len) {
        target.appendRange(str, off, len);
    }
    @Override
    public void flush() {
    }
    @Override
    public void close() {
    }
}
