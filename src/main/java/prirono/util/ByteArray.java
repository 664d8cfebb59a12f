/*
 * Holds a growable byte buffer that is read from the front and filled at the back. Reads advance
 * position toward limit and throw EndOfBufferException when too few bytes remain; discard,
 * readBytes4 and readRange copy bytes in at limit and grow the array as needed. mark and reset
 * save and restore the read position. equals, hashCode and toString cover every byte below limit,
 * including bytes already read, and the constructor starts from a copy of the given array.
 */
package prirono.util;

import prirono.Assert;

public final class ByteArray implements ReadStream, StrictBufferSource,
		Marker3 {
	private byte[] data;
	private int limit = 0;
	private int position = 0;
	private int mark = 0;
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (other != null) {
			if ((other instanceof ByteArray)) {
				ByteArray array = (ByteArray) other;
				if ((limit == array.limit)
						&& (ArrayUtil.prefixEquals(data, array.data, limit))) {
					result = true;
				}
			} else if ((other instanceof byte[])) {
				byte[] array = (byte[]) other;
				// A raw byte[] counts as equal when its length matches limit and
				// ArrayUtil.prefixEquals agrees on those bytes.
				if ((limit == array.length)
						&& (ArrayUtil.prefixEquals(data, array, limit))) {
					result = true;
				}
			}
		}
		return result;
	}
	@Override
	public int available() {
		return limit - position;
	}
	public long readLong2() throws EndOfBufferException {
		// The bounds check runs before position moves, so a failed read leaves the buffer
		// unchanged; the value is then read from the eight bytes just passed.
		if (position + 8 > limit) {
			throw new EndOfBufferException("ByteArray cannot readLong()");
		}
		position += 8;
		return DataUtil.readLong(data, position - 8);
	}
	@Override
	public long skipBytes(long count) {
		long result = 0L;
		// A negative count skips nothing. Otherwise the skip is clamped to what remains, so count
		// 10 with 3 available skips and returns 3, and the int cast cannot pass limit.
		if (count >= 0L) {
			result = Math.min(count, available());
			position = ((int) (position + result));
		}
		return result;
	}
	@Override
	public int readUnsignedByte() throws EndOfBufferException {
		return readByte();
	}
	public int readInt2() throws EndOfBufferException {
		if (position + 4 > limit) {
			throw new EndOfBufferException("ByteArray cannot readInt()");
		}
		position += 4;
		return DataUtil.readInt(data, position - 4);
	}
	@Override
	public void mark() {
		mark = position;
	}
	public String readString() throws EndOfBufferException {
		// Strings are stored as a four-byte length from readInt2, followed by that many bytes for
		// Base.fromUtf8.
		return readString(readInt2());
	}
	public ByteArray(byte[] data) {
		this.data = new byte[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
		limit = data.length;
	}
	@Override
	public boolean markSupported() {
		return true;
	}
	public int readByte() throws EndOfBufferException {
		if (position >= limit) {
			throw new EndOfBufferException("ByteArray empty on read()");
		}
		return data[(position++)] & 0xFF;
	}
	@Override
	public int discard(int bi) {
		// Appends the low eight bits of bi after the last byte without moving the read position.
		ensureCapacity(1);
		data[(limit++)] = ((byte) bi);
		return 1;
	}
	private void ensureCapacity(int more) {
		// Growth triggers even when the bytes would exactly fit. The new size doubles from the
		// current length until it exceeds limit + more: length 4, limit 4 and more 1 give 8, and
		// an empty array starts from 1.
		if (limit + more >= data.length) {
			int size = Math.max(1, data.length * 2);
			while (size <= limit + more) {
				size *= 2;
			}
			byte[] old = data;
			data = new byte[size];
			System.arraycopy(old, 0, data, 0, limit);
		}
	}
	@Override
	public void reset() {
		position = mark;
	}
	@Override
	public int readBytes2(byte[] target, int offset, int length) {
		int result = Math.min(length, available());
		// Returns -1 rather than 0 when nothing is copied, including when length is zero or
		// negative.
		if (result <= 0) {
			result = -1;
		} else {
			System.arraycopy(data, position, target, offset, result);
			position += result;
		}
		return result;
	}
	public String readString(int size) throws EndOfBufferException {
		if (size < 0) {
			Assert.throwIfFalse(false, "ByteArray corrupt - negative string length");
		}
		if (position + size > limit) {
			throw new EndOfBufferException("String size is set larger than available bytes");
		}
		int offset = position;
		position += size;
		return Base.fromUtf8(data, offset, size);
	}
	@Override
	public boolean isEmpty() {
		return available() <= 0;
	}
	@Override
	public int readBytes4(byte[] target) {
		ensureCapacity(target.length);
		System.arraycopy(target, 0, data, limit, target.length);
		limit += target.length;
		return target.length;
	}
	@Override
	public int readRange(byte[] target, int offset, int length) {
		ensureCapacity(length);
		System.arraycopy(target, offset, data, limit, length);
		limit += length;
		return length;
	}
	public boolean readBoolean() throws EndOfBufferException {
		return readByte() != 0;
	}
	@Override
	public int readWith(BufferReadable target) {
		return target.readFrom(this);
	}
	@Override
	public String toString() {
		return StringMisc.formatBytes(data, 0, limit);
	}
	@Override
	public int hashCode() {
		return DataUtil.hashRange(data, 0, limit);
	}
}
