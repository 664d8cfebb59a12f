/*
 * Gives subclasses a family of append methods that all end in two abstract sinks: appendChar for
 * one character and appendString for text. Numbers, ranges, char arrays and plain objects are
 * turned into strings first. Writable values write themselves into this appender, and null text or
 * a null Writable becomes "(null)".
 */
package prirono.util;

public abstract class AbstractAppender {
	public AbstractAppender appendRepeated(char ch, int count) {
		ensureCapacity(count);
		for (int i = 0; i < count; i++) {
			appendChar(ch);
		}
		return this;
	}
	public AbstractAppender appendCodePoint(int codePoint) {
		// A code point up to 0xFFFF fits in one char, so it is appended directly; larger ones are
		// turned into a string by StringCase.codePointToString.
		if (codePoint <= 65535) {
			appendChar((char) codePoint);
		} else {
			appendString(StringCase.codePointToString(codePoint));
		}
		return this;
	}
	public final AbstractAppender appendFormattable(
			Writable formattable) {
		AbstractAppender result = this;
		if (formattable == null)
			result = appendString("(null)");
		else {
			formattable.writeTo(this);
		}
		return result;
	}
	public AbstractAppender appendInt(int value) {
		return appendString(String.valueOf(value));
	}
	public AbstractAppender appendRange(String string, int index1, int index2) {
		return appendString(string.substring(index1, index2));
	}
	public AbstractAppender appendLong(long value) {
		// The narrowing round-trips only for values in int range: 42L goes through appendInt,
		// while 5000000000L is formatted directly.
		int simple = (int) value;
		if (value == simple) {
			return appendInt(simple);
		}
		return appendString(String.valueOf(value));
	}
	public AbstractAppender appendText(String text) {
		return appendString(text == null ? "(null)" : text);
	}
	public AbstractAppender appendObject(Object value) {
		if ((value instanceof Writable)) {
			return appendFormattable((Writable) value);
		}
		return appendString(String.valueOf(value));
	}
	protected abstract AbstractAppender appendString(String value);
	/**
	 * Hook for subclasses; appendRepeated calls it with the full count before its loop so a buffer
	 * can grow once.
	 */
	protected void ensureCapacity(int length) {
	}
	public abstract AbstractAppender appendChar(char b);
	public AbstractAppender appendChars(char[] chars,
			int offset, int length) {
		return appendString(new String(chars, offset, length));
	}
}
