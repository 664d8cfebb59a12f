package prirono;

import java.io.IOException;
import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

/**
 * A socket connection that reads into buffers and writes through descriptors.
 */
public abstract interface ConnectionStream
  extends SocketConnection
{
  public abstract int readInto(OctoBuffer buffer, int length)
    throws IOException;

  public abstract int readBuffer(BinaryReader reader)
    throws IOException;

  public abstract Encodable getSink();

  public abstract boolean offer(Encodable descriptor)
    throws IOException;

  public abstract void flush()
    throws IOException;

  public abstract boolean finish()
    throws IOException;
}
