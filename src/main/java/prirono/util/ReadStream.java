package prirono.util;

/**
 * Stream view whose methods throw no IOException; only readUnsignedByte signals the end by exception.
 */
public interface ReadStream extends ByteSource { 

	public int readBytes2(byte[] b, int off, int len);
	
	public long skipBytes(long numbytes);

	@Override
	public int readUnsignedByte() throws EndOfBufferException; 
	
	public int available();
	
	public boolean markSupported();
	
	public void mark();
	
	public void reset();
	
}
