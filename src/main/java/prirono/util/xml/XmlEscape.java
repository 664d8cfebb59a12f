/*
 * Writes strings as XML character data or attribute values, replacing characters that cannot
 * appear literally with named or numeric character references. It also turns a mixed collection of
 * nodes and node sources into a node list. escapeAttribute uses a plain quoted form when it can
 * and otherwise hands off to escape, forcing references for the ampersand, less-than, double quote
 * and newline.
 */
package prirono.util.xml;

import prirono.collections.util.Collection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.IIterator;
import prirono.collections.util.MapCollection;
import prirono.util.AbstractAppender;
import prirono.util.StringMisc;

public final class XmlEscape {
	public static final String lineSeparator = System.getProperty("line.separator").intern();

	/**
	 * A null entitiesByChar falls back to XmlEntities.entitiesByChar. Characters that are not
	 * written as-is become "&name;", or "&#n;" below 1000 and "&#xh;" from 1000 up, e.g. 233 gives
	 * "&#233;" and 8364 gives "&#x20ac;".
	 */
	public static AbstractAppender escape(AbstractAppender out, String text, String extraCharactersToEscape, boolean asciiOnly, MapCollection entitiesByChar) {
		if (entitiesByChar == null) {
			entitiesByChar = XmlEntities.entitiesByChar;
		}

		for (int i = 0; i < text.length(); i++) {
			// Code points are read so that supplementary characters are handled whole; 127 itself
			// falls into the non-ASCII branch.
			int c = text.codePointAt(i);
			if (c < 127) {
				// Special case for ascii
				if (c == '&' || extraCharactersToEscape.indexOf((char) c) >= 0 || (c < 32 && c != '\r' && c != '\n' && c != '\t')) {
					out.appendChar('&');
				} else {
					out.appendChar((char) c);
					continue;
				}
			} else {
				// A supplementary code point takes two chars, so the low surrogate is skipped
				// here.
				if (c>0xffff) {
					// take care of UTF-16 surrogate
					i++;
				}
				if (asciiOnly || !StringMisc.isPrintable(c)) {
					out.appendChar('&');
				} else {
					out.appendCodePoint(c);
					continue;
				}
			}
			// Named entities are looked up only for BMP characters other than the apostrophe, so
			// an apostrophe is written as "&#39;".
			String repl = c != '\'' && c <= 0xFFFF ? (String) entitiesByChar.get((char) c) : null;
			if (repl != null) {
				out.appendText(repl);
			} else {
				out.appendChar('#');
				if (c < 1000)
					out.appendInt(c);
				else
					out.appendChar('x').appendText(Integer.toHexString(c));
			}
			out.appendChar(';');
		}
		return out;
	}

	public static DoublyLinkedList toNodeList(Collection lst) {
		DoublyLinkedList nodes = new DoublyLinkedList();
		IIterator con = lst.iterator();
		while (con.hasNext()) {
			Object node = con.next();
			// Any element that is not an XmlNode must be an XmlNodeSource, or the cast throws.
			nodes.add(node instanceof XmlNode ? node : ((XmlNodeSource) node).asNode());
		}
		return nodes;
	}

	public static AbstractAppender escapeAttribute(AbstractAppender out, String content, boolean asciiOnly, MapCollection entitiesByChar) {

		// A literal quoted form is used only for ASCII text free of markup characters and
		// newlines; a value containing both quote kinds still falls through to escaping.
		boolean tryNormal =
			content.indexOf('<') < 0 &&
			content.indexOf('&') < 0 &&
			content.indexOf('\n') < 0 &&
			StringMisc.isAscii(content);

		if (tryNormal) {
			// To avoid entity escape we will wrap string literal in " or ' if possible

			if (content.indexOf('\"') < 0) {
				out = out.appendChar('"').appendText(content).appendChar('"');
				return out;
			}
			if (content.indexOf('\'') < 0) {
				out = out.appendChar('\'').appendText(content).appendChar('\'');
				return out;
			}
		}
		escape(out.appendChar('"'), content, "&<\"\n", asciiOnly, entitiesByChar).appendChar('"');
		return out;
	}

}
