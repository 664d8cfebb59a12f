/*
 * Formats log text: levelName turns a level code into a label, and formatLine builds a bracketed
 * prefix of the level padded to 10 characters and the group padded to 15, then puts it at the
 * start of the message and at each newline. A flag bit optionally frames the result with separator
 * lines built once in the static block.
 */
package prirono;

import prirono.util.CharBuilder;

public final class LogFormatter {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final CharBuilder INDENT = new CharBuilder(" ");
	private static final CharBuilder SEPARATOR_LINE = new CharBuilder(72);
	static {
		SEPARATOR_LINE.appendRepeated('*', 17).appendText(LINE_SEPARATOR);
		SEPARATOR_LINE.appendBuilder(SEPARATOR_LINE);
		SEPARATOR_LINE.appendBuilder(SEPARATOR_LINE);
	}
	public static String levelName(int level) {
		String s;
		// The mask drops bits above the low seven, so 138 maps to 10 and reads WARNING; unknown
		// levels show the full unmasked value.
		switch (level & 127) {
		case 5:
			s = "ERROR";
			break;
		case 10:
			s = "WARNING";
			break;
		case 100:
			s = "UNIMPORTANT";
			break;
		case 15:
			s = "INFO";
			break;
		case 20:
			s = "DEBUG";
			break;
		case 12:
			s = "PROBLEM";
			break;
		default:
			s = "UNDEFINED(" + level + ")";
		}
		return s;
	}

	public static void formatLine(StringTransform myLog,
								  CharBuilder msg,
								  String level,
								  String groupName,
								  int flags) {
		CharBuilder pre = new CharBuilder(29);
		pre.addChar('[');
		if (level != null)
			pre.appendText(level);
		myLog.transform(pre);
		// Pads the text after '[' to width 10: "[INFO" has 4 characters after the bracket, so 6
		// spaces are added; the group field is padded the same way to width 15.
		pre.appendRepeated(' ', Math.max(0, 10 - (pre.length() - 1)));
		if (groupName != null)
			pre.appendText(groupName);
		myLog.transform(pre);
		pre.appendRepeated(' ', Math.max(0, 15 - (pre.length() - 1)));
		pre.appendText("]  ");
		if ((flags & 0x10000) != 0) {
			msg.replaceAll('\n', INDENT);
		}
		msg.replaceAll('\n', pre);
		msg.insert(0, pre);
		if ((flags & 0x800) != 0) {
			msg.insert(0, SEPARATOR_LINE);
			if (msg.lastChar() != 10) {
				msg.addChar('\n');
			}
			msg.appendBuilder(SEPARATOR_LINE);
			msg.truncate(LINE_SEPARATOR.length());
		}
	}
}
