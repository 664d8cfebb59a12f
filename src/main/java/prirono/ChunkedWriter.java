package prirono;

import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

public abstract class ChunkedWriter
  extends ImmShutdown
  implements Channel3, Refreshable
{
  private boolean registered;
  private boolean flushPending;
  private Refreshable handler;
  private int written;
  private int remaining;
  private long positionMark;
  private long totalWritten = 0L;
  private boolean finished = false;
  private boolean chunkOpen = false;
  private int chunkLimit = Integer.MAX_VALUE;
  private int chunkRemaining = 0;
  protected final Channel3 parent;
  protected final OctoBuffer buffer;
  private final int headroom;
  private final boolean chunked;
  private final long contentLength;

  @Override
  public final void removeListener(Refreshable selected)
  {
    if (this.handler != null)
    {
      if ((this.handler != selected) && (selected != null)) {
        Log2.log("Attempt to unset write handler " + selected + ", but current handler is " + this.handler, 5, "BWriter");
      }
      this.handler = null;
      updateRegistration();
    }
  }

  private void updateRegistration()
  {
    // Stay registered on the parent while there is a handler or unsent buffered data, and only
    // while running.
    if (((this.handler != null) || (!this.buffer.isEnd())) && (isRunning()))
    {
      if (!this.registered)
      {
        this.parent.addListener(this);
        this.registered = true;
      }
    }
    else if (this.registered)
    {
      this.parent.removeListener(this);
      this.registered = false;
    }
  }

  public ChunkedWriter(OctoBuffer buf, Channel3 parent, boolean chunked, long contentLength)
  {
    super(parent.getRequest());
    this.parent = parent;
    this.buffer = buf;
    this.headroom = parent.getPriority();
    this.chunked = chunked;
    this.contentLength = contentLength;
    if (!chunked) {
      this.chunkRemaining = Integer.MAX_VALUE;
    }
    initHandler(parent);
    updateRegistration();
  }

  // Fills the three reserved hex digits of the current chunk header.
  private void writeChunkSize(int newSize)
  {
    this.chunkLimit = newSize;
    // Three hex digits, written from least significant; for example 300 gives "12c", and sizes up
    // to 4095 fit.
    for (int i = 2; i >= 0; i--)
    {
      this.buffer.writeByteAt(this.positionMark + i, Character.forDigit(newSize & 0xF, 16));
      newSize >>= 4;
    }
  }

  @Override
  public final void connect()
  {
    if ((!this.finished) && (isRunning()))
    {
      // With a known length, a FIN before exactly that many bytes aborts instead of finishing.
      if ((this.contentLength >= 0L) && (this.totalWritten != this.contentLength))
      {
        Log2.log("Expected " + this.contentLength + " bytes before FIN, but got " + this.totalWritten, 5, "BWriter");
        this.component.scheduleMT(wrapKeyed(StatusCodes.abortedStatus));
      }
      else
      {
        this.finished = true;
        this.handler = null;
        this.registered = false;
        this.parent.removeListener((Refreshable) null);
        attach(this.parent);
        if (this.chunked)
        {
          // FIN inside an unfinished chunk closes the parent and aborts.
          if (this.chunkRemaining > 0)
          {
            Log2.log("Wrote FIN with " + this.chunkRemaining + " bytes yet in the last started chunk of " + this, 5, "disHTTPreq");
            
            this.parent.onClose();
            this.component.scheduleMT(wrapKeyed(StatusCodes.abortedStatus));
            return;
          }
          if (this.chunkOpen) {
            this.buffer.writeCrLf();
          }
          // The final zero-size chunk, '0' followed by two CRLFs, ends the chunked body.
          this.buffer.discard(48);
          this.buffer.writeCrLf();
          this.buffer.writeCrLf();
        }
        onFinish();
      }
    }
  }

  private boolean startChunk(int length)
  {
    boolean flushNow = true;
    if ((length == 0) || (this.finished) || (isClosed()))
    {
      this.written = 0;
      this.remaining = 0;
      flushNow = false;
    }
    else
    {
      // The open chunk's size field is still buffered, so that chunk can grow in place.
      if ((length > this.chunkRemaining) && (this.chunkLimit < 2047) && (this.positionMark >= this.buffer.readLong()))
      {
        int increase = Math.min(length - this.chunkRemaining, 4095 - this.chunkLimit);
        
        this.chunkRemaining += increase;
        
        writeChunkSize(increase + this.chunkLimit);
      }
      if (this.chunkRemaining == 0)
      {
        if (this.chunkOpen) {
          this.buffer.writeCrLf();
        }
        // Lengths above 4095 do not fit in three digits, so the size is written in full and can't
        // grow later.
        if (length <= 4095)
        {
          this.positionMark = this.buffer.reserve(3);
          writeChunkSize(length);
        }
        else
        {
          this.buffer.writeString(Integer.toHexString(length));
          this.chunkLimit = Integer.MAX_VALUE;
        }
        this.buffer.writeCrLf();
        
        this.chunkRemaining = length;
        this.chunkOpen = true;
      }
      else
      {
        length = Math.min(length, this.chunkRemaining);
      }
      // Small writes, or writes while data is still buffered, are copied into the buffer up to the
      // headroom; larger ones go straight to the parent.
      if ((length < 128) || (!this.buffer.isEnd()))
      {
        this.written = Math.min(length, Math.max(0, this.headroom - this.buffer.peekChar()));
        if (this.chunked) {
          this.chunkRemaining -= this.written;
        }
      }
      else
      {
        this.written = 0;
      }
      // The part not buffered is left for the direct write to the parent.
      this.remaining = (length - this.written);
      if (this.written == 0) {
        flushNow = false;
      }
    }
    return flushNow;
  }

  private void advance(int count)
  {
    if (count == 0)
    {
      // A direct write of 0 bytes marks a flush as pending, which ends the refresh loop.
      this.flushPending = true;
    }
    else
    {
      if (this.chunked) {
        this.chunkRemaining -= count;
      }
      this.written += count;
    }
  }

  @Override
  public final int writeTo(BinaryReader reader, int maxLen)
  {
    if (startChunk(Math.min(maxLen, reader.available()))) {
      this.buffer.transferFrom(reader, this.written);
    }
    if (flushChunk()) {
      advance(this.parent.writeTo(reader, this.remaining));
    }
    this.totalWritten += this.written;
    return this.written;
  }

  private boolean flushChunk()
  {
    boolean completed = false;
    if ((!this.finished) && (!isClosed()))
    {
      if (this.remaining != 0)
      {
        // Writes buffered data until the buffer is empty or the parent takes nothing; true means
        // all was sent and the direct write may follow.
        do
        {
          if (this.buffer.isEnd()) {
            return true;
          }
        } while (this.parent.readFrom(this.buffer) > 0);
        this.flushPending = true;
      }
      updateRegistration();
    }
    return completed;
  }

  @Override
  public final void addListener(Refreshable other)
  {
    if ((this.handler != null) && (this.handler != other)) {
      Log2.log(this.handler + " already interested in writing " + this + ". Discards in favor of " + other, 5, "BWriter");
    }
    if ((!this.finished) && (isRunning()))
    {
      this.handler = other;
      updateRegistration();
    }
  }

  @Override
  public final void refresh()
  {
    this.flushPending = false;
    // The handler is called again until something leaves a flush pending; with no handler, only
    // buffered data is sent.
    do
    {
      if (this.handler == null)
      {
        do
        {
          if (this.buffer.isEnd())
          {
            updateRegistration();
            return;
          }
        } while (this.parent.readFrom(this.buffer) != 0);
        return;
      }
      this.handler.refresh();
    } while (!this.flushPending);
  }

  @Override
  public final int getPriority()
  {
    // Reports ten less than the parent's priority.
    return this.headroom - 10;
  }

  @Override
  public final int readFrom(BinaryReader reader)
  {
    return writeTo(reader, reader.available());
  }

  @Override
  protected final void reset()
  {
    this.handler = null;
    updateRegistration();
  }

  protected abstract void onFinish();

  @Override
  public abstract String toString();
}
