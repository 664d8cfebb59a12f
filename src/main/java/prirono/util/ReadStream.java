package prirono.util;

/**
 * Stream view whose methods throw no IOException; only read2 signals the end by exception.
 */
public interface ReadStream extends ByteSource { 

	public int readBytes2(byte[] b, int off, int len);
	
	public long skipBytes(long numbytes);

	@Override
	public int read2() throws EndOfBufferException; 
	
	public int available();
	
	public boolean markSupported();
	
	public void mark();
	
	public void reset();
	
}
