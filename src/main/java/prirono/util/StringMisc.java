/*
 * Collects static string helpers built on CharBuilder: digit grouping and scaled numbers, hex and
 * byte dumps, brace-wrapped renderings of arrays, lists and maps, Java-style quoting, splitting,
 * joining, replacing, and a charset guess. Many public entry points are thin overloads that fix a
 * separator, grouping character or quote style and delegate to one worker method. The class keeps
 * no state beyond its constants.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

import prirono.Log2;
import prirono.jdk.Charsets;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.RingList;

public final class StringMisc extends StringCase {
	public static final char[] HEX_DIGITS = new char[] {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F'
	};
	public static final String UTF8_NAME = Charsets.identity("UTF8");
	public static final String LATIN1_NAME = Charsets.identity("ISO-8859-1");
	// Inserts the grouping character between each block of three digits.
	static String groupDigits(String string, char grouping) {
		// The capacity allows one separator per three digits; a leading minus is copied before
		// grouping and not counted as a digit.
		CharBuilder result = new CharBuilder(string.length() * 4 / 3 + 1);
		if (string.startsWith("-")) {
			result.addChar('-');
			string = string.substring(1);
		}
		int digits = string.length();
		if (digits <= 3) {
			return result.appendText(string).toString();
		}
		int index = 0;
		// The first group takes (digits - 1) % 3 + 1 characters. For "1234567" end starts at 1, so
		// the output is 1, then 234, then 567, with the separator between groups.
		int end = (digits - 1) % 3 + 1;
		while (end <= digits) {
			if (index != 0) {
				result.addChar(grouping);
			}
			result.appendRange(string, index, end);
			index = end;
			end += 3;
		}
		return result.toString();
	}
	public static String firstLine(String value) {
		if (value == null) {
			value = null;
		} else {
			int index = value.indexOf('\n');
			if (index >= 0) {
				value = value.substring(0, index);
			}
		}
		return value;
	}
	public static String formatBytes(byte[] bytes, int index, int length) {
		if (bytes == null) return "(null)";
		// Each byte becomes unpadded lowercase hex between commas, as in {a,ff,0}; the capacity
		// allows two digits and a comma per byte.
		CharBuilder chars = new CharBuilder(length * 3 + 2);
		int end = index + length;
		chars.addChar('{');
		for (int i = index; i < end; i++) {
			if (i != index) {
				chars.addChar(',');
			}
			chars.appendText(Integer.toHexString(bytes[i] & 0xFF));
		}
		chars.addChar('}');
		return chars.toString();
	}
	public static String formatArray(Object[] objects, int index, int length,
			char seperator) {
		if (objects == null) return "(null)";
		CharBuilder chars = new CharBuilder();
		int end = index + length;
		chars.addChar('{');
		for (int i = index; i < end; i++) {
			if (i != index) {
				chars.addChar(seperator);
			}
			// Elements go through appendObject, so Writable elements write themselves and a null
			// element prints as null.
			chars.appendObject(objects[i]);
		}
		chars.addChar('}');
		return chars.toString();
	}
	// Up to 160 only the ASCII range 32..126 counts as printable; above that
	// the character type decides.
	public static boolean isPrintable(int value) {
		boolean result;
		if (value <= 160) {
			result = (value >= 32 && value < 127);
		} else if ((value | 15) == 65535) {
			// Code points 0xFFF0 through 0xFFFF land here and are never printable.
			result = false;
		} else {
			int flag = 1 << Character.getType(value);
			if (flag != 64) {
				result = (flag & 913409) == 0;
			} else {
				result = value < 61440;
			}
		}
		return result;
	}
	public static boolean isAscii(String value) {
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) > 127) return false;
		}
		return true;
	}
	public static String formatScaled(long value) {
		int scale = 0;
		// Divides by 1000 only while the value has at least five digits and is a multiple of 1000.
		// So 12000 gives "12 k" and 5000000 gives "5'000 k"; index 0 of the suffix string is never
		// reached.
		while ((value <= -10000 || value >= 10000) && (value % 1000 == 0)) {
			value /= 1000;
			scale++;
		}
		String result = formatLong(value);
		if (scale > 0)
			result += " " + ".kMGTPEZY".charAt(scale);
		return result;
	}
	public static String decodeLatin1(byte[] bytes, int offset,
			int length) {
		String result;
		try {
			result = new String(bytes, offset, length, LATIN1_NAME);
		} catch (UnsupportedEncodingException e) {
			Log2.log(e, "Cannot convert string from " + LATIN1_NAME, 5,
					"StringMisc");
			// Without the Latin-1 charset, the bytes are decoded with the platform default charset
			// after logging.
			result = new String(bytes, offset, length);
		}
		return result;
	}
	public static String formatCollection(RingList list, char separator) {
		if (list == null) return "(null)";
		CharBuilder result = new CharBuilder();
		result.addChar('{');
		for (int offset = 0; offset < list.size(); offset++) {
			if (offset != 0) {
				result.addChar(separator);
			}
			result.appendObject(list.get(offset));
		}
		result.addChar('}');
		return result.toString();
	}
	public static String formatMap(MapCollection source, String seperator) {
		IMapIterator iterator = source.mapIterator();
		CharBuilder result = new CharBuilder();
		iterator.hasNext();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Object value = iterator.value();
			// hasNext is asked before appending, so the separator goes only between entries and
			// never after the last.
			boolean more = iterator.hasNext();
			result.appendObject(key).appendChar('=').appendObject(value);
			if (more) {
				result.appendText(seperator);
			}
		}
		return result.toString();
	}
	public static String toHex(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			int l = bytes[i] & 0xFF;
			// Unlike formatBytes, every byte gives exactly two uppercase digits, so 10 becomes
			// "0A".
			hex[i * 2] = HEX_DIGITS[l / 16];
			hex[i * 2 + 1] = HEX_DIGITS[l % 16];
		}
		return new String(hex);
	}
	// Valid UTF-8 sequences give "UTF8"; otherwise bytes in 0x80..0x9F
	// suggest "Cp1252". Reading wraps around to the start of the array.
	public static String detectCharset(byte[] bytes, int offset, int length) {
		int end = 0;
		int remanding = 0;
		int position = offset;
		// remanding counts continuation bytes still owed: 0xC0-0xDF leads owe one, 0xE0-0xEF two
		// and 0xF0-0xF4 three, and 0x80-0xBF is accepted only while one is owed. Any byte from
		// 0xF5 up, a misplaced byte, or a sequence left unfinished at the end rules out UTF8,
		// while an empty range passes.
		for (end = 0; end < length; end++) {
			if (position >= bytes.length) {
				position = 0;
			}
			int c = bytes[position] & 0xFF;
			if (c < 128) {
				if (remanding != 0)
					break;
			} else if (c < 192) {
				if (remanding == 0)
					break;
				else
					remanding--;
			} else if (c < 224) {
				if (remanding != 0)
					break;
				else
					remanding = 1;
			} else if (c < 240) {
				if (remanding != 0)
					break;
				else
					remanding = 2;
			} else if (c < 245) {
				if (remanding != 0)
					break;
				else
					remanding = 3;
			} else
				break;
			position++;
		}
		if (end == length && remanding == 0)
			return "UTF8";
		for (end = 0; end < length; end++) {
			if (offset >= bytes.length) {
				offset = 0;
			}
			// With no such byte in the range, the answer falls back to "8859_1".
			if (bytes[offset] < -96)
				return "Cp1252";
			offset++;
		}
		return "8859_1";
	}
	public static String capitalize2(String name) {
		// Only the first character is upper-cased; the rest goes through decapitalize.
		if (name.length() == 0) return name;
		return "" + Character.toUpperCase(name.charAt(0))
				+ decapitalize(name.substring(1));
	}
	private static String escapeQuoted(char wrap, String value, boolean forceAscii) {
		CharBuilder result = new CharBuilder();
		result.addChar(wrap);
		for (int offset = 0; offset < value.length(); offset++) {
			char c = value.charAt(offset);
			if (c == '\t')
				result.appendText("\\t");
			else if (c == '\n')
				result.appendText("\\n");
			else if (c == '\r')
				result.appendText("\\r");
			else if (c == wrap || c == '\\')
				result.addChar('\\').addChar(c);
			else if (!forceAscii && Character.isHighSurrogate(c)) {
				int value2 = value.codePointAt(offset);
				if (isPrintable(value2)) {
					result.encodeCodePoint(value2);
					offset++;
				} else {
					result.appendText("\\u");
					for (int off = 12; off >= 0; off -= 4) {
						result.addChar(Character.forDigit(c >> off & 15, 16));
					}
				}
			} else if (forceAscii && c >= 127 || !isPrintable(c)) {
				result.appendText("\\u");
				for (int off = 12; off >= 0; off -= 4) {
					result.addChar(Character.forDigit(c >> off & 15, 16));
				}
			} else
				result.addChar(c);
		}
		result.addChar(wrap);
		return result.toString();
	}
	public static String replaceAllOf(String in_str, String find, String replace) {
		if (in_str == null) return null;
		int skip = 0;
		CharBuilder result = new CharBuilder(in_str.length());
		int count = find.length();
		while (true) {
			int index = in_str.indexOf(find, skip);
			if (index == -1) {
				// When no match was ever found skip is still 0, so the input string itself is
				// returned; otherwise the text after the last match is appended.
				if (skip != 0) {
					result.appendRange(in_str, skip, in_str.length());
					in_str = result.toString();
				}
				return in_str;
			}
			result.appendRange(in_str, skip, index);
			result.appendText(replace);
			skip = index + count;
		}
	}
	public static String[] split(String what, char with,
			boolean keepEmpties) {
		int offset = 0;
		int length = what.length();
		int index;
		int outIndex = 0;
		// The first pass only counts pieces, so the result array has exact size, and running while
		// offset <= length also sees the piece after a final separator. "a,,b," split on ',' gives
		// a, "", b, "" with keepEmpties and a, b without; an empty input gives one empty string or
		// none.
		while (offset <= length) {
			index = what.indexOf(with, offset);
			if (index < 0) {
				index = length;
			}
			if (keepEmpties || index > offset) {
				outIndex += 1;
			}
			offset = index + 1;
		}
		offset = 0;
		String[] result = new String[outIndex];
		outIndex = 0;
		while (offset <= length) {
			index = what.indexOf(with, offset);
			if (index < 0) {
				index = length;
			}
			if (keepEmpties || index > offset) {
				result[outIndex++] = what.substring(offset, index);
			}
			offset = index + 1;
		}
		return result;
	}
	public static String join(String[] in, char with) {
		if (in.length == 0) return "";
		if (in.length == 1) return in[0];
		// The buffer holds one separator between each pair plus all element lengths, so it is
		// filled exactly.
		int length = in.length - 1;
		for (int offset = 0; offset < in.length; offset++) {
			length += in[offset].length();
		}
		char[] buffer = new char[length];
		int offset = 0;
		for (int i = 0; i < in.length; i++) {
			if (i != 0) {
				buffer[offset] = with;
				offset += 1;
			}
			int end = in[i].length();
			in[i].getChars(0, end, buffer, offset);
			offset += end;
		}
		return new String(buffer);
	}
	public static String formatArray(Object[] objects) {
		return objects == null ? "(null)" : formatArray(objects, 0, objects.length);
	}
	public static String formatInt(int value, char grouping) {
		String result = Integer.toString(value);
		// Grouping starts at four digits: formatInt(1234567) gives "1'234'567", while 999 stays
		// "999".
		if (value <= -1000 || value >= 1000) {
			result = groupDigits(result, grouping);
		}
		return result;
	}
	public static String formatLong(long value, char grouping) {
		String result = Long.toString(value);
		if (value <= -1000L || value >= 1000L) {
			result = groupDigits(result, grouping);
		}
		return result;
	}
	public static String formatCollection(RingList list) {
		return formatCollection(list, ',');
	}
	public static String quote(String value) {
		// quote and quoteChar both force ASCII and differ only in double versus single quotes.
		return escapeQuoted('\"', value, true);
	}
	public static String formatMap(MapCollection source, boolean multiline) {
		// multiline puts each entry on its own line; otherwise entries are joined by ", ".
		return formatMap(source, multiline ? "\n" : ", ");
	}
	public static String formatLong(long value) {
		return formatLong(value, '\'');
	}
	public static String formatInt(int value) {
		return formatInt(value, '\'');
	}
	public static String quoteChar(char value) {
		return escapeQuoted('\'', String.valueOf(value), true);
	}
	public static String formatArray(Object[] objects, int index, int length) {
		return formatArray(objects, index, length, ',');
	}
}
