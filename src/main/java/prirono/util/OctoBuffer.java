/*
 * Keeps a first-in, first-out run of bytes in a ring array. Reads and skips consume from readPos
 * and advance streamOffset, while appends land at writePos, and both positions wrap to index 0 at
 * the array end. Multi-byte values are big-endian, and the private index1/index2 helpers split a
 * value that runs past the array end so its tail bytes go to the array start. When an append does
 * not fit, grow copies the data to a larger array starting at index 0 and moves the mark. Writes
 * addressed by stream offset map offsets to array indexes, so a length field reserved by
 * finishFrame can be filled in by writeLengthAt after the frame body is written.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A growable circular byte buffer. Data lies between readPos and writePos (wrapping around the array end),
 * and streamOffset is the logical stream position of the first readable byte.
 */
public final class OctoBuffer implements ByteStream, StrictBufferSource {

/**
 * The constructors that take an array keep that array itself, so writes reach its owner; grow and
 * detach replace it.
 */
private byte[] buffer;

/** The stream offset. */
private long streamOffset;
/** The mark offset. */ 
private long markOffset;
/** The size of the data in this buffer, always 0 <= size <= buffer.length */
private int size;
/** The index of the first data byte in the buffer */
private int readPos;
/** The index where data goes in the buffer. Wraps (to 0) when it reaches buffer end. */
private int writePos;
  
/**
 * Wraps size bytes of an existing array starting at readPos; the mark starts at streamOffset.
 */
public OctoBuffer(			 long streamOffset,
				       byte buffer[],
				             int readPos,
				             int size      ) {
      // A non-zero readPos must lie inside the array; readPos 0 is also accepted for an empty
      // array.
      if( readPos != 0 && buffer.length <= readPos )
	  prirono.Assert.throwIfFalse( false, "Attempt to start OctoBuffer from offset "+readPos+" in "+buffer.length+"-byte array" );
      if( buffer.length < size ) 
	  prirono.Assert.throwIfFalse( false, "Attempt to create "+size+"-byte OctoBuffer from "+buffer.length+"-byte array" );     
      if( buffer.length == 0 )
	  this.buffer = ArrayUtil.EMPTY_BYTES;
      else 
	  this.buffer = buffer;
      this.streamOffset      = streamOffset;                 
      this.markOffset = streamOffset;
      this.size        = size;
      this.readPos     = readPos;                           
      this.writePos    = readPos + size;
      // writePos is wrapped once: length 16, readPos 10 and size 8 give 18 - 16 = 2.
      if( writePos >= this.buffer.length ) writePos -= this.buffer.length;      
      }

@Override public boolean markSupported() { return false; }

/** Remembers the current stream offset for a later reset. */
@Override
public void mark() {
      // A mark set before a grow is lost, because grow moves the mark to the offset current at
      // that time.
      markOffset = streamOffset;
      }

public byte[] readCString( ) throws EndOfBufferException{
      // Finds the next 0 byte relative to the read position; if there is none, nothing is consumed
      // before the throw.
      int index = indexOf( (byte)0, 0 );
      if( index < 0 ) throw new EndOfBufferException( "Did not find 0 terminator. Buffer size is "+size );
      byte result[] = readBlock( index );
      // Consumes the terminator, so the result holds only the bytes before it.
      int discard = readByte();
      if( discard != 0 ) prirono.Assert.throwIfFalse( false, "prirono.util.array.OctoBuffer.java(OctoBuffer.java:910)" );
      return result;
      }

public void clear() {
      // Positions and offsets restart at 0; the array and its contents are kept.
      writePos   = 0;
      readPos    = 0;
      size       = 0;
      streamOffset = 0;
      markOffset = 0;
      }

@Override
public int readInt() throws EndOfBufferException {
      if( size < Integer.SIZE/Byte.SIZE ) throw new EndOfBufferException( "OctoBuffer not large enough ("+size+") for readInt()" );
      // index2 is how many of the 4 bytes lie past the array end: with length 16 and readPos 14 it
      // is 2, so the bytes come from indexes 14, 15, 0 and 1.
      int index2 = readPos+4-buffer.length;
      final int result = readIntAt( readPos, index2 );
      consume(Integer.SIZE/Byte.SIZE);
      return result;
      }

/**
 * Compares against any ByteReader, whose peekChar gives its readable length and readLong its
 * stream offset, as they do here; the offset is compared only when orderSensitive.
 */
private boolean contentEquals( Object arg, boolean orderSensitive ) {
      if( arg == null ) return false;
      if( this == arg ) return true;
      if( !( arg instanceof ByteReader ) ) return false;
      final ByteReader that = (ByteReader) arg;
      if( this.size != that.peekChar() || ( orderSensitive && this.streamOffset != that.readLong() ) ) return false;
      int by_=readPos;
      int th_=that.position();
      final byte b[] = that.array();
      // Each side is walked from its own read position with its own wrapping, so equal contents
      // match even when the array layouts differ.
      for( int left = size; left > 0; left-- ) {
	  if( this.buffer[by_] != b[th_] ) return false;
	  if( ++th_ >= b.length ) th_ -= b.length;
	  if( ++by_ >= buffer.length ) by_ -= buffer.length;
	  }
      return true;
      }

public String readString( int charCount, String popCharset ) throws EndOfBufferException {
      if( charCount < 0 ) throw new EndOfBufferException( "readString in Octobuffer: "+charCount+" < 0" );
      if( charCount > size ) throw new EndOfBufferException( "readString in Octobuffer: "+charCount+" > "+size );
      if( charCount == 0 ) return "";      
      // GUESS makes StringMisc.detectCharset choose the charset from the bytes about to be read;
      // the name is then mapped through Charsets.identity.
      final String charsetStr = popCharset.equals( "GUESS" ) 
			      ? StringMisc.detectCharset( buffer, readPos, charCount )
			      : popCharset;
      final String javaCharset = prirono.jdk.Charsets.identity( charsetStr );
      try{ 
	// Decodes in place when the bytes stop before the array end; otherwise readBlock copies them
	// into one contiguous array and consumes them.
	if( readPos+charCount < buffer.length ) {
	  final String result = new String( buffer, readPos, charCount, javaCharset );
	  consume( charCount );
	  return result;
	  }
	final byte[] charBytes = readBlock( charCount );
	return new String( charBytes, javaCharset );
	} catch( UnsupportedEncodingException ex ) {
	  // An unsupported charset name surfaces as an unchecked RuntimeException.
	  throw new RuntimeException( ex );
      }    	
      } 

@Override
public int readMediumInt() throws EndOfBufferException {
      // Needs 3 bytes (Short.SIZE/Byte.SIZE + 1); the first byte is not masked, so the result is
      // sign-extended into -8388608..8388607.
      if( size < Short.SIZE/Byte.SIZE+1 ) throw new EndOfBufferException( "OctoBuffer not large enough ("+size+") for readMediumInt()" );         
      int index2 = readPos+3-buffer.length;
      int result = peekMediumInt( readPos, index2 );
      consume( 3 );
      return result;
      }

@Override
public byte readByte() throws EndOfBufferException {
      if( size == 0 ) throw new EndOfBufferException( "OctoBuffer empty on read()" );
      byte result = buffer[readPos];
      consume( 1 );
      return result;
      }

@Override
public int readUnsignedByte() throws EndOfBufferException {
      return readByte() & 0xff;
      }

/**
 * Decodes all readable bytes as UTF-8 without consuming them.
 */
public String readAllUtf8() {
      String result2;
      if( isEnd() ) 
	  result2 = "";
      else {
	  final int high = Math.min( buffer.length-readPos, size );
	  // When the data wraps and the part at index 0 starts with a continuation byte (top bits 10),
	  // a character spans the wrap, so a contiguous copy is decoded instead of two separate
	  // segments.
	  if( high == size || ( buffer[0] & 0xC0 ) != 0x80 ) {
	      result2 = Base.fromUtf8( buffer, readPos, high );
	      if( high != size ) 
		  result2 += Base.fromUtf8( buffer, 0, size-high );
	      }
	  else { // The wrapped part starts with a UTF-8 continuation byte.
	      result2 = Base.fromUtf8( readRest(), 0, size );	    
	      } 
	  }
      return result2;
      }

/** Copies the readable bytes to dest at offset without consuming them. @return the number of bytes copied. */
@Override public int readChars( byte[] dest, int offset ) {
      // dest must have room for size bytes after offset; the second copy covers the part that
      // wrapped to index 0.
      final int trim = Math.min( buffer.length-readPos, size );
      System.arraycopy( buffer, readPos, dest, offset, trim );     
      if( trim != size ) 
      	  System.arraycopy( buffer, 0, dest, offset + trim, size - trim );
      return size;
      }

@Override public byte[] readRest() {
      // Unlike toArray, nothing is consumed; an empty buffer yields a new zero-length array.
      final byte[] result = new byte[size];
      final int high = Math.min( buffer.length-readPos, size );
      System.arraycopy( buffer, readPos, result, 0, high );
      if( high != size )
	System.arraycopy( buffer, 0, result, high, size-high );
      return result;
      }

/**
 * Returns a view over the same array with the current stream offset and at most valueLength bytes,
 * without consuming this buffer; a trim of 0 or less gives EMPTY.
 */
public ByteStream slice2( int valueLength ) {
      final int trim = Math.min( valueLength, size );
      return trim <= 0 ? EMPTY : new OctoBuffer( streamOffset, buffer, readPos, trim );
      }

/**
 * Maps a stream offset to an array index, throwing unless all len bytes are readable: with
 * streamOffset 100, size 10, readPos 14 and length 16, offset 103 maps to 17 - 16 = 1.
 */
private int indexFor( long index, int len ) {
      if( streamOffset <= index && index + len + 0 <= streamOffset + size )
	  return readPos+(int)(index-streamOffset) >= buffer.length 
	       ? readPos+(int)(index-streamOffset)-buffer.length 
	       : readPos+(int)(index-streamOffset);
      else throw new IntervalIndexException( index, len, streamOffset, streamOffset+size );
      }

@Override
public int readBytes4( byte[] ba ) {
      // Appends all of ba to the end of this buffer through readRange.
      return readRange( ba, 0, ba.length );
      }

/** @return the index of the first occurrence of search at or after startAt, or -1. */
@Override
public int indexOf( byte[] search, int startAt ) {
      // startAt and the result count from the read position, not from stream offsets; an empty
      // search matches at startAt once it is clamped to 0 or more.
      if( startAt >= size ) startAt = -1; else {
      if( startAt < 0 ) startAt = 0;
      if( search.length != 0 )
      if( search.length <= size - startAt ) {
	  // Each candidate start is compared with its own wrapping index, so a match may straddle the
	  // array end.
	  end: for( int it=startAt; it < size-search.length+1; it++ ) {
	    int poss = readPos + it;
	    for( int it2=0; it2<search.length; it2++,poss++ ) {
	      if( poss >= buffer.length ) poss -= buffer.length;
	      if( search[it2] != buffer[poss] ) continue end;
	      }
	    return it;
	    }
        startAt = -1;
	}
      else startAt = -1;
      }
      return startAt;
      }

@Override
public int readBytes2( byte[] dst, int off, int maxLength ) {
      // Returns -1 when empty and 0 for a zero maxLength; otherwise it copies and consumes
      // min(maxLength, size) bytes in up to two pieces.
      if( size == 0 ) return -1;
      if( maxLength == 0 ) return 0;
      final int trim = Math.min( maxLength, this.size );
      final int high = Math.min( buffer.length-readPos, trim );
      System.arraycopy( buffer, readPos, dst, off, high );
      if( high != trim )
	  System.arraycopy( buffer, 0, dst, off+high, trim-high );
      consume( trim );
      return trim;
      }

public int indexOf( byte needle, int startAt ) {
      if( startAt >= size ) startAt = -1;
      else{
	if( startAt < 0 ) startAt = 0;
	int ps = readPos + startAt; 
	ps = ps >= buffer.length ? ps - buffer.length : ps;
	// ml stops the first scan at the array end or at the data end, whichever comes first; the ps
	// >= readPos test skips that scan when startAt already falls in the wrapped part.
	final int ml = Math.min( buffer.length, readPos+size );
	for( ; ps < ml && ps >= readPos; startAt++, ps++ )
	  if( buffer[ps] == needle ) return startAt;
	// The scan continues at index 0, up to writePos, only when the data reaches the array end; it
	// resumes at ps if the start lay in the wrapped part.
	if( ml == buffer.length )
	  for( int it = ps < readPos ? ps : 0; it < writePos; startAt++, it++ )
	    if( buffer[it] == needle ) return startAt;
	startAt = -1;
        }
      return startAt;
      }

@Override
public long skipBytes( long len ) {
      if( len < 0 ) prirono.Assert.throwIfFalse( false, "Cannot skip negative length: "+len );
      // A request past the end is clamped to size, and the number of bytes actually skipped is
      // returned.
      int trim = (int) Math.min( len, size );
      consume( trim );
      return trim;
      }

/** XORs len bytes at the given stream offset with mask. */
public void writeLongAtOffset( long offset, int len, int mask ) {
      // indexFor throws IntervalIndexException unless all len bytes lie in the readable data.
      int index = indexFor(offset, len);
      xorRange( index, len, mask );
      }

/** XORs len bytes starting at buffer index off with mask, wrapping around the array end. */
private void xorRange( int off, int len, int mask ) {
      // A negative index is taken as counting back from the array end.
      if( off < 0 ) off += buffer.length;
      final int count = Math.min( buffer.length - off, len );
      // The compound ^= narrows to a byte, so only the low 8 bits of mask take effect.
      for( int it=0; it<count; it++ ) buffer[off+it] ^= mask;
      if( count != len )
	for( int it=0; it<len-count; it++ ) buffer[it] ^= mask;
      }

/**
 * Reads up to remain bytes from the stream onto the end of this buffer and returns the count. With
 * waitForAll false it stops as soon as available() reports 0; otherwise it keeps reading, blocking
 * if needed, until remain is met or the stream ends.
 */
public int readFrom( InputStream is, int remain, boolean waitForAll ) throws IOException {
      int result = 0;
      boolean firstRead = true;
      while( remain > 0 ) {
        int avail = is.available();
        int grow0;
        if( avail == 0 ) {
	  if( !waitForAll ) return result;
	  grow0 = buffer.length-size;
	  if( grow0 == 0 ) {
	    // The buffer is full: block on a single byte before growing.
	    if( firstRead ) {
	      final int read = is.read();
	      if( read < 0 ) return result;
	      discard( read );
	      remain--;
	      result++;
	      }
	    // Only the first pass makes the blocking single-byte read; any pass that finds the buffer
	    // full and nothing available grows it by 4096 bytes.
	    grow0 = 4096;
	    }
	  firstRead = false;
	  }
	else grow0 = Math.max( avail, buffer.length-size );
	// Each pass asks for at most remain bytes and at most 0x1000000 (16 MiB), and grows first if
	// those do not fit.
	int trim = NumberUtil.minOf3( grow0, remain, 0x1000000 );
	if( size+trim > buffer.length ) grow( trim );
	do{
	  int increase;
	  // A single read never crosses the array end; after advanceWrite wraps writePos, the next
	  // read continues at index 0.
	  if( writePos+trim < buffer.length )
	    increase = is.read( buffer, writePos, trim );
	  else
	    increase = is.read( buffer, writePos, buffer.length - writePos );
	  // At the end of the stream, the count read so far is returned, including bytes from earlier
	  // passes.
	  if( increase < 0 ) return result;
	  advanceWrite( increase );
	  remain -= increase;
	  trim -= increase;	  
	  result += increase;
	  avail -= increase;
	  } while( trim > 0
		 &&  ( waitForAll 
		     || avail > 0 ) 
		 );
	}
      return result;
      }

public ByteStream sliceAll() {
      return slice2( size );
      }

/**
 * Returns the readable byte count; available and contentEquals rely on this.
 */
@Override public int peekChar() {
      return size;
      }

/**
 * Reads a big-endian int offset2 bytes past the read position without consuming it; offset2 is not
 * checked against size, and only one wrap is undone.
 */
@Override public int peekAt( int offset2 ) {
      int ps = readPos + offset2; 
      ps = ps >= buffer.length ? ps - buffer.length : ps;
      return readIntAt( ps, ps+Integer.SIZE/Byte.SIZE-buffer.length );
      }

public byte peekByte( int offset2 ) {
      int ps = readPos + offset2; 
      ps = ps >= buffer.length ? ps - buffer.length : ps;
      return buffer[ps];
      }

public short peekShortAt( int offset2 ) {
      int ps = readPos + offset2; 
      ps = ps >= buffer.length ? ps - buffer.length : ps;
      // The cast to short keeps the sign of the big-endian value.
      return (short) peekShort( ps, ps+Short.SIZE/Byte.SIZE-buffer.length );
      }

@Override
public int skip( int offset2 ) {
      // Returns the byte at offset2 from the read position as 0..255, without consuming anything.
      return peekByte( offset2 ) & 0xff;
      }

/** @return false if moving back went past the mark. */
public boolean seek( long index ) {
      boolean result;      
      // A target past the data end drops everything and restarts there; clear also sets the mark
      // to 0.
      if( streamOffset + size < index ) {
	clear();
	streamOffset = index;
        result = true;
	}
      else if( streamOffset <= index ) {  // Increase
	// Moving forward within the data consumes the bytes skipped.
	consume( (int) ( index - streamOffset ) );
        result = true;
	}
      else{ // decrease
	// Moving back exposes the off array bytes just before readPos. If they would not fit, grow
	// runs first, which sets the mark to the current offset, so the result is then false.
	final int off = (int) ( streamOffset - index );
	if( size + off > buffer.length) grow( off );
	unconsume( off );
        result = markOffset <= streamOffset;
	}
      return result;
      }

/**
 * No bounds check: callers verify size first. writePos does not change.
 */
private void consume( int len ) {
      readPos += len;
      if( readPos >= buffer.length ) readPos -= buffer.length;
      size -= len;
      streamOffset += len;
      }

/**
 * readPos wraps below 0 to the array end, and the exposed bytes are whatever the array holds
 * there.
 */
private void unconsume( int len ) {     
      readPos -= len;
      if( readPos < 0 ) readPos += buffer.length;
      size += len;
      streamOffset -= len;
      } 

@Override public int available() {
      return peekChar();
      }

@Override public void reset() {
      // Goes back to the mark: with the mark at 100 and streamOffset at 106, six bytes are
      // unconsumed.
      unconsume( (int) ( streamOffset-markOffset ) );
      }

/** @return the stream offset of the first readable byte. */
@Override
public long readLong() {
      return streamOffset;
      }

public int writeByteAt( long offset, int value ) {
      // positionForWrite may seek back or lengthen the data before the byte is stored.
      int off = positionForWrite( offset, Byte.SIZE/Byte.SIZE );
      buffer[off] = (byte) value;
      return Byte.SIZE/Byte.SIZE;
      }

/** Appends one byte. */
@Override
public int discard( int value ) {
      // Grows before writing, because a full buffer has writePos equal to readPos.
      if( size + Byte.SIZE/Byte.SIZE > buffer.length ) grow( Byte.SIZE/Byte.SIZE );
      buffer[writePos] = (byte) value;
      advanceWrite( Byte.SIZE/Byte.SIZE );
      return Byte.SIZE/Byte.SIZE;
      }

/**
 * index2 is how many of the 3 bytes lie past the array end; those bytes are taken from index 0
 * onward, and the unmasked first byte sign-extends the result.
 */
private final int peekMediumInt( int index1, int index2 ) { 
      return
	index2 <= 0
      ? buffer[index1	] << 16 | ( buffer[1+index1 ] & 0xFF ) << 8 | buffer[2+index1 ] & 0xFF
      : index2 <= 1
      ? buffer[index1	] << 16 | ( buffer[1+index1 ] & 0xFF ) << 8 | buffer[ 0 ] & 0xFF 
      :	buffer[index1	] << 16 | ( buffer[ 0 ] & 0xFF ) << 8 | buffer[ 1 ] & 0xFF ;
      }

private final int peekShort( int index1, int index2 ) {
      return
	index2 <= 0 
      ? (buffer[index1] <<  8) |  (buffer[1+index1] & 255)
      :	(buffer[index1] <<  8) | (buffer[0] & 255) ;
      }

/**
 * index2 of 1, 2 or 3 takes that many low-order bytes from indexes 0 onward.
 */
private final int readIntAt( int index1, int index2 ) {
      return
	index2 <= 0
      ? buffer[index1] << 24 | ( buffer[1+index1] & 0xFF ) << 16 | ( buffer[2+index1] & 0xFF ) << 8 | buffer[3+index1] & 0xFF
      : index2 == 1
      ? buffer[index1] << 24 | ( buffer[1+index1] & 0xFF ) << 16 | ( buffer[2+index1] & 0xFF ) << 8 | buffer[0] & 0xFF
      : index2 == 2
      ? buffer[index1] << 24 | ( buffer[1+index1] & 0xFF ) << 16 | ( buffer[0] & 0xFF ) << 8 | buffer[1] & 0xFF
      : buffer[index1] << 24 | ( buffer[0] & 0xFF ) << 16 | ( buffer[1] & 0xFF ) << 8 | buffer[2] & 0xFF;
      }

@Override
public short readShort() throws EndOfBufferException {
      if( size < Short.SIZE/Byte.SIZE ) throw new EndOfBufferException( "OctoBuffer not large enough ("+size+") for readShort()" );
      int index2 = readPos+2-buffer.length;
      final int result = peekShort( readPos, index2 );
      consume( 2 );
      return (short) result;
      }

@Override
public int readUnsignedShort() throws EndOfBufferException {
      return readShort() & 0xffff;
      }

// index2 is how far the value runs past the array end; the wrapped bytes go to the array start.
private final void writeLongAt( int index1, int index2, long value ) {   
      if( index2 <= 0 ) {
	buffer[    index1	] = (byte)( value >>> 56 );
	buffer[1 + index1 ] = (byte)( value >>> 48 );
	buffer[2 + index1 ] = (byte)( value >>> 40 );
	buffer[3 + index1 ] = (byte)( value >>> 32 );
	buffer[4 + index1 ] = (byte)( value >>> 24 );
	buffer[5 + index1 ] = (byte)( value >>> 16 );
	buffer[6 + index1 ] = (byte)( value >>>  8 );
	buffer[7 + index1 ] = (byte)   value    ;
	}
      else{
	// With 1 to 3 bytes wrapped, the high int fits before the end. With 4 to 7 wrapped, for
	// example length 16 and index1 13 (index2 5), the high int takes 13, 14, 15 and 0, and the low
	// int fills indexes 1 to 4.
	if( index2 <= 3 ) {
	  writeIntAt( index1  , 0, (int)( value >>> 32 ) );
	  writeIntAt( index1+4, index2,  (int)   value       );
	  }     
	else{
	  writeIntAt( index1    , index2-4, (int)( value >>> 32 ) );
	  writeIntAt( index2-4  , 0, (int)   value       );
	  }
	}
      }

public int transferFrom( BinaryReader reader, int len ) {
      if ( len < 0 ) prirono.Assert.throwIfFalse( false, "Argument length must not be negative: "+len );
      // len is clamped to what reader has; the bytes arrive in up to two reads, the second at
      // index 0 when they wrap.
      if( len > reader.peekChar() ) len = reader.peekChar();
      if( size+len > buffer.length ) grow( len );
      final int high = Math.min( buffer.length-writePos, len );
      reader.readBytes2( buffer, writePos, high );
      if( high != len ) 
	  reader.readBytes2( buffer, 0, len - high );
      advanceWrite( len );
      return len;
      }

@Override public int readWith( BufferReadable readable ) {
      // Chunk readers are copied by writeFromChunk; any other readable pushes its bytes in through
      // readFrom.
      return readable instanceof ByteCharReader 
	   ? writeFromChunk( (ByteCharReader)readable ) 
	   : readable.readFrom( this );
      }

/** Writes the readable bytes to sink without consuming them. */
@Override
public int readFrom( BufferSource sink ) {
      final int high = Math.min( buffer.length-readPos, size );
      // Hands over at most two contiguous ranges, the second starting at index 0 when the data
      // wraps.
      sink.readRange( buffer, readPos, high );
      if( high != size )
	  sink.readRange( buffer, 0, size-high );
      return size;
      }

public int writeFromChunk( ByteCharReader from ) {
      // Appends all from.peekChar() bytes of the chunk; a chunk with none returns 0.
      final int inserts = from.peekChar();
      if( inserts <= 0 ) return 0;
      if( size + inserts > buffer.length ) grow( inserts );
      final int result;
      // Reads straight into the array only when the chunk fits without wrapping; otherwise it is
      // passed through readRange by way of readFrom.
      if( buffer.length - writePos >= inserts ){
	  result = from.readChars( buffer, writePos );
	  advanceWrite( result );
	  }
      else{
	  result = from.readFrom( this );
	  }
      return result;
      }

public int writeString( String string ) {
      // Returns the number of bytes written, not chars; non-ASCII text is converted by
      // Base.toBytes and appended.
      return StringMisc.isAscii( string ) ? writeAscii( string ) : readBytes4( Base.toBytes( string ) );
      }

public int writeShort( int val ) {
      if( size+Short.SIZE/Byte.SIZE > buffer.length ) grow( Short.SIZE/Byte.SIZE );
      int index1 = writePos;
      // index2 above 0 means the low byte wraps to index 0, as handled by putShortAt.
      int index2 = writePos+2-buffer.length;
      putShortAt( index1, index2, val );
      advanceWrite( 2 );
      return 2;
      }

public int writeShortAt( long offset, int value ) {
      // The short may overwrite existing data or extend it, as decided by positionForWrite.
      int off = positionForWrite( offset, Short.SIZE/Byte.SIZE );
      int index2 = off+Short.SIZE/Byte.SIZE-buffer.length;
      putShortAt( off, index2, value );   
      return Short.SIZE/Byte.SIZE;
      }
	  
private final void putShortAt( int index1, int index2, int value ) {
      if( index2 <= 0 ) {
	buffer[     index1	] = (byte)( value >>>  8 );
        buffer[  1 + index1 ] = (byte)   value	;
	}
      else{
	buffer[index1	] = (byte)( value >>>  8 );
        buffer[	  0	] = (byte)   value	;
	}
      }
	  
/**
 * Writes a big-endian short in front of the readable data by moving the read side back 2 bytes, so
 * streamOffset drops by 2; growing first keeps it from overwriting the tail.
 */
public int prependShort( int value ) {
      if( size+Short.SIZE/Byte.SIZE > buffer.length ) grow( Short.SIZE/Byte.SIZE );
      unconsume( Short.SIZE/Byte.SIZE );
      int index2 = readPos+2-buffer.length;
      putShortAt( readPos, index2, value );
      return 2;
      }

public int writeInt( int value ) {
      if( size+Integer.SIZE/Byte.SIZE > buffer.length ) grow( Integer.SIZE/Byte.SIZE );
      int index1 = writePos;
      // index2 tells writeIntAt how many bytes wrap to the array start.
      int index2 = writePos+4-buffer.length;
      writeIntAt( index1, index2, value );
      advanceWrite( 4 );
      return 4;
      }

/**
 * Mirrors readIntAt: an index2 of 1, 2 or 3 sends that many low-order bytes to indexes 0 onward.
 */
private final void writeIntAt( int index1, int index2, int value ) {
      if( index2 <= 0 ) {
	buffer[    index1	] = (byte)( value >>> 24 );
        buffer[  1 + index1 ] = (byte)( value >>> 16 );
        buffer[	 2 + index1 ] = (byte)( value >>>  8 );
        buffer[	 3 + index1 ] = (byte)   value       ;
	}
      else if( index2 == 1 ){
	buffer[    index1	] = (byte)( value >>> 24 );
        buffer[  1 + index1 ] = (byte)( value >>> 16 );
        buffer[	 2 + index1 ] = (byte)( value >>>  8 );
        buffer[	      0	    ] = (byte)   value	;
	}
      else if( index2 == 2 ){
	buffer[    index1	] = (byte)( value >>> 24 );
        buffer[  1 + index1 ] = (byte)( value >>> 16 );
        buffer[	      0	    ] = (byte)( value >>>  8 );
        buffer[	      1	    ] = (byte)   value       ;
	}
      else{
	buffer[    index1	] = (byte)( value >>> 24 );
        buffer[		  0 ] = (byte)( value >>> 16 );
        buffer[		  1 ] = (byte)( value >>>  8 );
        buffer[		  2 ] = (byte)   value       ;
	}
      }

public int writeCrLf( ) {
      // Appends CR (13) and LF (10), returning 2.
      return discard(13) + discard(10);
      } 

public int writeCString( String arg ) {
      // The count includes the 0 terminator, which readCString expects.
      int result = writeString( arg );
      discard( 0 );
      return result+1;	      
      }

/** Writes a signed long zig-zag encoded as a variable-length value. */
public long writeZigZag( long value ) {	
      return writeVarLong( BitUtil.zigzag( value ) );
      }

/** Writes value with 7 bits per byte, most significant group first; the high bit marks continuation. */
public int writeVarLong( long value ) {
      // The local size shadows the field. Growing once for the whole value keeps the per-byte
      // discard calls from reallocating.
      final int size = varLongSize( value );
      if( this.size + size > buffer.length ) grow( size );
      for( int it = size - 1; it > 0; it-- )
	discard( (int) ( value >>> 7 * it ) | 128 );
      discard( (int) ( value & 0x7f ) );
      return size;
      }

public int writeLong( long val ) {
	if( size+Long.SIZE/Byte.SIZE > buffer.length )
	  grow( Long.SIZE/Byte.SIZE );
	int index1 = writePos;
	int index2 = writePos+8-buffer.length;
	writeLongAt( index1, index2, val );
	advanceWrite( 8 );
	return 8;
      }

/** Writes a zero short placeholder and returns its stream offset. */
public long finishFrame() {
     // The returned offset is meant for writeLengthAt once the frame body is written.
     long result = getEndOffset();
     writeShort(0);
     return result;
     }

/** Fills the short at offset with the number of bytes written after it. */
public int writeLengthAt( long offset ) {
     // With the placeholder at 40 and the end now at 52, the stored length is 52 - 40 - 2 = 10;
     // only the low 16 bits are kept.
     writeShortAt( offset, (short)( getEndOffset() - offset - 2 ) );
     return 2;
     }

/** Reserves len bytes at the end and returns their stream offset. */
public long reserve( int len ) {
      if( size + len > buffer.length ) grow( len );
      // The reserved bytes hold whatever the array held and are filled later by the write...At
      // methods; the result equals getEndOffset() from before the call.
      advanceWrite( len );
      return streamOffset + size - len;
      }

public void ensureCapacity( int len ) {
      if( size + len > buffer.length ) grow( len );
      }

@Override
public int hashCode() {
      // Only the readable bytes are hashed; when they wrap, the second segment is hashed with the
      // first segment's hash as its seed. streamOffset is left out, which stays consistent with
      // equals.
      if( readPos+size <= buffer.length ) return DataUtil.hashRangeSeeded( buffer, readPos, size, 4242 );
      else{
	 final int   readSize2 = buffer.length - readPos;
	 final int   high = DataUtil.hashRangeSeeded( buffer, readPos, readSize2, 4242 );
	 final int result = DataUtil.hashRangeSeeded( buffer, 0, size-readSize2, high );
         return result;
         }
      }

@Override
public int readRange( byte[] data, int dataOffset, int toWriteBytes ) {
      // Appends toWriteBytes bytes of data from dataOffset to the end of this buffer, in up to two
      // pieces.
      if( size + toWriteBytes > buffer.length ) grow( toWriteBytes );	
      final int trim = Math.min( buffer.length-writePos, toWriteBytes );
      System.arraycopy( data, dataOffset, buffer, writePos, trim );
      if( trim != toWriteBytes )
	  System.arraycopy( data, dataOffset+trim, buffer, 0, toWriteBytes-trim );
      advanceWrite( toWriteBytes );
      return toWriteBytes;
      }
      
public int writeAscii( String string ) {
      final int copy = string.length();
      if( size + copy > buffer.length ) grow( copy );
      final int trim = Math.min( buffer.length - writePos, copy );
      // Stores the low 8 bits of each char, which matches the text only for chars below 256.
      for( int it=0,old=writePos; it < trim; it++,old++ ) buffer[old] = (byte) string.charAt(it);
      if( trim != copy )
	  for( int it=0,old=trim; old < copy; it++,old++ ) buffer[it] = (byte) string.charAt(old);
      advanceWrite( copy );
      return copy;
      }

/**
 * Counts inc bytes already placed at writePos as data; callers must have made room first.
 */
private void advanceWrite( int inc ) {
      writePos += inc;
      if( writePos >= buffer.length ) writePos -= buffer.length;
      size += inc;
      }

/** Makes room for writing lengthIncrement bytes at the stream offset and returns the buffer index. */
private int positionForWrite( long offset, int lengthIncrement ) {
      // An offset before the read position first seeks back so that it becomes readable.
      if( streamOffset > offset ) seek( offset );
      int off = (int) ( offset - streamOffset );
      // Grows by the part of the write that lies past the current data end.
      if( off + lengthIncrement > buffer.length )
        grow( ( off + lengthIncrement ) - size );
      // Any part of the write past the data end lengthens the data: with streamOffset 0, size 10,
      // offset 12 and length 2, size becomes 14, and the bytes at offsets 10 and 11 keep what the
      // array held.
      int increaseLength = (int) Math.max( 0, lengthIncrement + offset - ( streamOffset + size ) );
      advanceWrite( increaseLength );
      final int result = off + readPos;
      return result >= buffer.length ? result - buffer.length : result;
      }

/** Reallocates the array (growing by half each step) so that by more bytes fit; the data moves to index 0. */
private void grow( int by ) {
      // The total is computed as a long so that size + by cannot overflow before the check.
      final long neededSize = by + (long) size;
      if( neededSize > Integer.MAX_VALUE )
	  throw new OutOfMemoryError( "Had "+size+" bytes. Wanted additional "+by+" bytes" );
      // Starts at the current length, at least 2, and multiplies by 1.5 until the result is above
      // the need: length 52 with a need of 60 gives 78.
      long newLen = Math.max( 2, buffer.length );
      while( newLen <= neededSize ) newLen = newLen * 3 >>> 1;
      newLen = ( newLen <= Integer.MAX_VALUE ) ? newLen : Integer.MAX_VALUE;
      // The length stays the same only when it already exceeded the need, and that case is only
      // logged.
      if( newLen == buffer.length ) {
	  prirono.Log2.log( "Asked for resize octobuffer, when not needed: "+buffer.length+" "+by, 5, "OctoBuffer" );     
	  }
      else {
	  if( newLen > 16*0x200000 )
	      prirono.Log2.log( "Octobuffer resized to more than error size; needs "+buffer.length+" + "+by+", allocated "+newLen, 5, "OctoBuffer" );    
	  byte[] newBuffer = new byte[ (int) newLen ];
	  // The data moves to index 0; in the wrapped case, the second piece is the writePos bytes at
	  // the array start.
	  if( readPos + size <= buffer.length )
	    System.arraycopy( buffer, readPos, newBuffer, 0, size );
	  else
	    if( size != 0 ){
              final int first = buffer.length-readPos;
	      System.arraycopy( buffer,       readPos, newBuffer,     0, first );
	      System.arraycopy( buffer,              0, newBuffer, first, writePos );
              }
	  // Bytes before readPos are not copied, so the mark moves to the current offset.
	  markOffset = streamOffset;
	  readPos = 0;
	  writePos = size;
	  buffer = newBuffer;
	  }
      }

public int capacity() {
      return buffer.length;
      }

public long getEndOffset() {
      // This is the stream offset where the next append lands.
      return streamOffset + size;
      }

@Override
public ReadStreamAdapter readRecord() {
	return new ReadStreamAdapter( this );
	}

@Override public boolean isEnd() {
      return size == 0;
      }      

@Override public boolean isEmpty() {
      return isEnd();
      }

/** @return whether the readable data wraps around the array end. */
@Override
public boolean isWrapped() {
      // With length 16, readPos 14 and size 4, the data wraps because 18 > 16.
      return readPos + size > buffer.length;
      }

@Override
public int position() {
      return readPos;
      }

@Override
public int writePosition() {
      return writePos;
      }

@Override
public byte[] array() {
      // Returns the live array, not a copy; its layout changes after grow.
      return buffer;
      }

/**
 * The default capacity is 52 bytes.
 */
public OctoBuffer( ) { this( 52 ); }

public OctoBuffer( int capacity, boolean readable ) {
      // A zero capacity uses the shared empty array, and clear sets all positions and offsets to
      // 0.
      if( capacity == 0 ) this.buffer = ArrayUtil.EMPTY_BYTES;
      else
	if( readable )
	    this.buffer = new byte[capacity];
	else{
	    final byte buffer0[] = new byte[capacity];
	    this.buffer = buffer0;
	    }
      clear();
      }

@Override
public boolean equals( Object arg ) {
      // Two buffers are equal when their stream offsets, lengths and readable bytes match,
      // whatever their array layouts.
      return contentEquals( arg, true );
      }

/** Takes over the array if it holds exactly the data, otherwise copies and consumes it. */
public byte[] detach() {
      byte[] result;
      // The array is handed over without copying only when it holds exactly the data from index 0.
      // This buffer is then left with an empty array, so the next append grows it. Either way,
      // streamOffset advances by the old size.
      if( size == buffer.length && readPos == 0){
	  result = buffer;
	  buffer = ArrayUtil.EMPTY_BYTES;
	  streamOffset += size;
	  size        = 0;
	  readPos     = 0;
	  writePos    = 0;
	  }
      else result = toArray();
      return result;
      }  

public OctoBuffer( byte[] buffer ){
      // Wraps the whole array as readable data at stream offset 0, without copying it.
      this( 0, buffer, 0, buffer.length );
      }

public OctoBuffer( byte[] buffer, int readPos, int size ){
      this( 0, buffer, readPos, size );
      }

public byte[] toArray( ) {
      // Consumes all readable bytes; an empty buffer gives the shared empty array.
      byte[] result;
      if( size == 0 )
	  result = ArrayUtil.EMPTY_BYTES;
      else{
	result = new byte[size];
        final int trim = Math.min( buffer.length-readPos, size );          
	System.arraycopy( buffer, readPos, result, 0, trim );          
 	if( trim != size )
	    System.arraycopy( buffer, 0, result, trim, size-trim );
        consume( size );
        }
      return result;
      }

@Override
public byte[] readBlock( int len ) throws EndOfBufferException {
      // When len is negative or larger than size, the method throws and consumes nothing.
      if( len < 0 ) throw new EndOfBufferException( "OctoBuffer cannot read negative bytes in readBytes("+len+")." );
      if( len > size ) throw new EndOfBufferException( "OctoBuffer not large enough ("+size+") for readBytes("+len+")." );
      byte[] result;
      if( len == 0 )
	  result = ArrayUtil.EMPTY_BYTES;
      else{
	result = new byte[len];
        final int trim = Math.min( buffer.length-readPos, len );
	System.arraycopy( buffer, readPos, result, 0, trim );
 	if( trim != len )
	    System.arraycopy( buffer, 0, result, trim, len-trim );
        consume( len );
        }
      return result;
      }

@Override
public String readString( int charCount ) throws EndOfBufferException {
      if( charCount < 0 ) throw new EndOfBufferException( "readString in Octobuffer: "+charCount+" < 0" );
      if( charCount > size ) throw new EndOfBufferException( "readString in Octobuffer: "+charCount+" > "+size );
      if( charCount == 0 ) return "";
      // charCount counts bytes decoded as UTF-8; here the in-place path also accepts bytes that
      // end exactly at the array end.
      if( readPos+charCount <= buffer.length ) {
	  final String result = Base.fromUtf8( buffer, readPos, charCount );
	  consume( charCount );
	  return result;
	  }
      return Base.fromUtf8( readBlock( charCount ) );
      }

@Override
public String readCStringUtf8() throws EndOfBufferException {
      return Base.fromUtf8( readCString() );
      }

public String toStringLimit( int len ) {
      // Formats at most len readable bytes without consuming them; an empty buffer prints {}.
      if( isEnd() ) return "{}"; 
      int discard = Math.min( size, len );
      final int trim = Math.min( buffer.length-readPos, discard );
      String result = StringMisc.formatBytes( buffer, readPos, trim );
      if( trim != discard )
	  result+=StringMisc.formatBytes( buffer, 0, discard-trim );
      return result; 
      }

@Override
public String toString() {
      return toStringLimit( 8192 );
      }

@Override
public BinaryReader slice( int stride ) {
      return slice2( stride );
      }

public static int varLongSize( long value ) {
      // Zero takes one byte; any other value takes the number of 7-bit groups that cover
      // highestSetBit + 1 bits, which is the count writeVarLong emits.
      return value == 0 ? 1 : NumberUtil.ceilDiv( BitUtil.highestSetBit( value ) + 1, 7 );
      }

public OctoBuffer( int initialCapacity ) { this( initialCapacity, false ); }

}
