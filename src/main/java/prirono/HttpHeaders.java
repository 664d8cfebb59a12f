package prirono;

import java.io.EOFException;
import java.io.IOException;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.util.AbstractAppender;
import prirono.util.AbstractByteStream;
import prirono.util.BinaryReader;
import prirono.util.ByteReader;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.OctoBuffer;
import prirono.util.StringMisc;
import prirono.util.Utf8Appender;
import prirono.util.XmlAttributeParser;

public abstract class HttpHeaders {
	/**
	 * bodyLength takes the body size from peekChar, and is 0 when there is no body.
	 */
	protected ByteReader body = null;
	protected final HashMap headers = new HashMap(7);
	protected final HashMap pragmas = new HashMap(7);

	public final void writeHeaders(
			prirono.util.OctoBuffer buffer) {
		buffer.ensureCapacity(120 + pragmas.size() * 20
				+ headers.size() * 30 + bodyLength());
		Utf8Appender appender = new Utf8Appender(buffer);
		writeHeadersTo(appender);
		if ((body != null) && (!body.isEnd())) {
			if (isChunked()) {
				buffer.writeString(Integer.toHexString(body.peekChar()));
				buffer.writeCrLf();
				buffer.readWith(body);
				buffer.writeCrLf();
				buffer.writeString("0");
				buffer.writeCrLf();
				buffer.writeCrLf();
			} else {
				buffer.readWith(body);
			}
		}
	}

	public abstract String getStartLine();

	public final int bodyLength() {
		return body == null ? 0 : body.peekChar();
	}

	/**
	 * Null arguments fail the assertion; key and value are both trimmed.
	 */
	public final void setPragma(String key, String val) {
		if ((key == null) || (val == null)) {
			Assert.throwIfFalse(false,
					"SetPragmaOption got nullpointer arguments.");
		}
		this.pragmas.put(key.trim(), val.trim());
	}

	public final void writeHeadersTo(AbstractAppender out) {
		writeStartLine(out);
		IMapIterator iterator = headers.mapIterator();
		while (iterator.hasNext()) {
			HeaderName name = (HeaderName) iterator.next();
			if (HeaderName.CONTENT_LENGTH.matches(name))
				out.appendText(contentLengthLine());
			else {
				String value = (String) iterator.value();
				out.appendText(name.name).appendText(": ")
						.appendText(value).appendText("\r\n");
			}
		}
		iterator = pragmas.mapIterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) iterator.value();
			if (value != null) {
				out.appendText("Pragma: ").appendText(key)
						.appendChar('=').appendText(value).appendText("\r\n");
			} else {
				out.appendText("Pragma: ").appendText(key)
						.appendText("\r\n");
			}
		}
		out.appendText("\r\n");
	}

	public final String pragmaString() {
		CharBuilder builder = new CharBuilder(pragmas.size() * 15);
		IMapIterator iterator = pragmas.mapIterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) iterator.value();
			if (value != null) {
				builder.appendText(key).appendChar('=').appendText(value);
			} else {
				builder.appendText(key);
			}
			if (iterator.hasNext())
				builder.appendText(", ");
		}
		return builder.toString();
	}

	/**
	 * Trace for no-cache, max="1,2", x=3: "no-cache" has no '=' before its comma and becomes a
	 * flag; for max the opening quote comes before the next comma, so the end moves to the comma
	 * after the closing quote and the value keeps its quotes as "1,2"; then x gets 3. Names are
	 * trimmed by setPragma and addPragmaFlag.
	 */
	public final void parsePragmas(String headers) {
		// Comma-separated entries, either a flag or name=value; a quoted value may contain commas.
		int i = 0;
		while (i < headers.length()) {
			int end = headers.indexOf(',', i);
			if (end < 0) {
				end = headers.length();
			}
			int marker = headers.indexOf('=', i);
			if ((marker < 0) || (end < marker)) {
				String name = headers.substring(i, end);
				addPragmaFlag(name);
				// '\001' is the char value 1, so i moves just past the comma.
				i = end + '\001';
			} else {
				int endq = headers.indexOf('"', marker);
				if ((endq >= 0) && (endq < end)) {
					endq = headers.indexOf('"', endq + 1);
					if (endq >= 0) {
						end = headers.indexOf(',', endq + 1);
						if (end < 0) {
							end = headers.length();
						}
					}
				}
				String value = headers.substring(marker + 1, end);
				setPragma(headers.substring(i, marker), value);
				i = end + '\001';
			}
		}
	}

	public final OctoBuffer toBuffer() {
		OctoBuffer buffer = new OctoBuffer(
				120 + pragmas.size() * 20 + headers.size() * 30 + bodyLength());
		writeHeaders(buffer);
		return buffer;
	}

	protected HttpHeaders() {
	}

	/**
	 * Reads one line ahead: the current line is committed only once the next line is known not to
	 * start with a space or tab, since such a line is folded into it. A line of length 2 or less,
	 * such as a bare CRLF, ends the block. Lines without ':' are logged and dropped, and once
	 * linenum passes 128 a TextException is thrown.
	 */
	private void parseHeaderBlock(AbstractByteStream io, CharBuilder msg,
			int linenum) throws TextException, IOException {
		String current = readLine(io, msg);
		boolean anyFailures = false;
		while (current.length() > 2) {
			while (true) {
				String line = readLine(io, msg);
				if ((line.charAt(0) != ' ') && (line.charAt(0) != '\t')) {
					int pos = current.indexOf(':');
					if (pos < 0) {
						anyFailures = true;
						Log2.log("Dropping strange http line " + linenum + ": "
								+ current, 12, "HttpHeader");
					} else {
						String lineKey = current.substring(0, pos).trim();
						String lineValue = current.substring(pos + 1).trim();
						addHeader(HeaderName.of(lineKey), lineValue);
					}
					if (linenum > 128) {
						throw new TextException("Too many lines in the http header.");
					}
					linenum++;
					current = line;
					break;
				}
				// Continuation line: fold it into the current header line.
				current = current.trim() + " " + line.trim();
			}
		}
		if (anyFailures)
			Log2.log("An error was seen; the modified http header (Note: The first line is a default value):\n"
					+ this, 12, "HttpHeader");
	}

	/**
	 * Parse errors are only logged; headers added before the error stay in place.
	 */
	public final void parseTrailers(BinaryReader reader) {
		CharBuilder builder = new CharBuilder(64);
		try {
			parseHeaderBlock(reader.readRecord(), builder, 1);
		} catch (TextException e) {
			Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
		} catch (IOException e) {
			Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
		}
	}

	public final String removeHeader(HeaderName name) {
		return name.matches(HeaderName.PRAGMA) ? takePragmas() : (String) headers
				.remove(name);
	}

	/**
	 * Returns the line with its LF, and any CR before it, still attached. EOF throws with the
	 * partial text, and the 8193rd character without an LF throws as well.
	 */
	protected static String readLine(AbstractByteStream in, CharBuilder msg)
			throws TextException, IOException {
		msg.clear();
		while (true) {
			int b = in.read();
			if (b < 0) {
				if (msg.length() == 0) {
					Log2.log(
							"Stream closed before reading any bytes of http header",
							12, "HttpHeader");
				} else {
					Log2.log("Reading next http line failed after "
							+ msg.length() + " bytes: [\n"
							+ msg.toString() + "]", 138, "HttpHeader");
				}
				throw new TextException("EOF reached: not a full http line.", msg);
			}
			msg.addChar((char) b);
			if (b == 10)
				break;
			if (msg.length() > 8192) {
				throw new TextException(
						"Http line is longer than allowed (8192 bytes): "
								+ msg.toString());
			}
		}
		return msg.toString();
	}

	/**
	 * Chunked messages get no line. With no header, the line is present only when there is a body,
	 * using its size. A header that does not parse, or that parses to a negative number, is logged
	 * and dropped; a valid one such as "42" is written exactly as stored.
	 */
	protected final String contentLengthLine() {
		if (isChunked()) {
			return "";
		}
		String s = getHeader(HeaderName.CONTENT_LENGTH);
		if ((s == null) && (body == null)) {
			return "";
		}
		long size;
		if (s == null) {
			size = body.peekChar();
			return "Content-Length: " + size + "\r\n";
		}
		try {
			size = Long.parseLong(s);
		} catch (NumberFormatException e) {
			Log2.log(
					"Content-Length could not parse '" + s + "', setting it to -1",
					12, "HttpHeader");
			size = -1L;
		}
		if (size < 0L) {
			Log2.log("Content-Length is < 0, setting it to nothing.", 15,
					"HttpHeader");
			return "";
		}
		return "Content-Length: " + s + "\r\n";
	}

	/**
	 * Repeated values joined by addHeader are reconciled: "10,10" and "0,10" give 10, "10,20"
	 * gives -1 because the values conflict, and any part that fails to parse also gives -1. With
	 * no header, an RTSP start line gives 0 and anything else gives -1.
	 */
	public final long contentLength() {
		String lenstring = getHeader(HeaderName.CONTENT_LENGTH);
		if (lenstring != null) {
			try {
				return XmlAttributeParser.parseLong(lenstring);
			} catch (ContextException e1) {
				ContextException e2;
				e2 = e1;
				if (lenstring.indexOf(',') >= 0) {
					String[] vals = StringMisc
							.split(lenstring, ',', false);
					if (vals.length > 0) {
						try {
							long current = XmlAttributeParser
									.parseLong(vals[0]);
							for (int i = 1; i < vals.length; i++) {
								long next = XmlAttributeParser
										.parseLong(vals[i]);
								if ((current != next) && (next != 0L)) {
									if (current == 0L)
										current = next;
									else {
										Log2.log(
												"Content-Length not valid: '"
														+ lenstring
														+ "'. Multple different values\n"
														+ this, 5,
												"HttpHeader");
										return -1L;
									}
								}
							}
							// All the values where 0 or some unique value.
							Log2.log(
									"Content-Length not valid: '" + lenstring
											+ "'. Returns the value before ','\n"
											+ this, 12, "HttpHeader");
							return current;
						} catch (ContextException e) {
							e2 = e;
						}
					}
				}
				Log2.log(e2, "Content-Length not valid: '"
						+ lenstring + "'. Returns -1.\n" + this, 5, "HttpHeader");
			}
		} else if ((getStartLine() != null)
				&& (getStartLine().startsWith("RTSP/"))) {
			return 0L;
		}
		return -1L;
	}

	public final void addHeader(HeaderName name, String value) {
		if (HeaderName.PRAGMA.matches(name)) {
			parsePragmas(value);
		} else if (HeaderName.HOST.matches(name)) {
			setHeader(HeaderName.HOST, value);
		} else {
			String old = (String) headers.get(name);
			if (old == null)
				headers.put(name, value.trim());
			else {
				headers.put(name, old + "," + value.trim());
			}
		}
	}

	/**
	 * Describes the body only by its size; body bytes are not included.
	 */
	@Override
	public final String toString() {
		CharBuilder out = new CharBuilder(120 + pragmas.size() * 20
				+ headers.size() * 30);
		writeHeadersTo(out);
		if (bodyLength() > 0)
			out.appendText("+ Data: " + bodyLength() + " bytes.");
		return out.toString();
	}

	public final byte[] toBytes() {
		return toBuffer().readRest();
	}

	public final String getHeader(HeaderName name) {
		return name.matches(HeaderName.PRAGMA) ? pragmaString() : (String) headers
				.get(name);
	}

	public final String takePragmas() {
		String result = pragmaString();
		pragmas.clear();
		return result;
	}

	/**
	 * A negative length removes the header instead of storing it.
	 */
	public final void setContentLength(long length) {
		if (length < 0L) {
			removeHeader(HeaderName.CONTENT_LENGTH);
		} else {
			setHeader(HeaderName.CONTENT_LENGTH, String.valueOf(length));
		}
	}

	/**
	 * Only a value equal to "chunked", ignoring case, counts; a list such as "gzip, chunked" does
	 * not.
	 */
	public final boolean isChunked() {
		String s = getHeader(HeaderName.TRANSFER_ENCODING);
		return (s != null) && (s.equalsIgnoreCase("chunked"));
	}

	public final void setHeader(HeaderName name, String value) {
		if (value == null)
			Assert.check(false, "prirono.http.HttpHeader.java(HttpHeader.java:361)");
		if (HeaderName.PRAGMA.matches(name)) {
			parsePragmas(value);
		} else {
			headers.put(name, value.trim());
		}
	}

	/**
	 * The start line is returned with its line ending still attached, because readLine keeps it.
	 */
	protected final String readHeaderBlock(AbstractByteStream in)
			throws TextException, EOFException, IOException {
		CharBuilder builder = new CharBuilder(64);

		String line = readLine(in, builder);
		while (line.trim().length() == 0) {
			line = readLine(in, builder);
		}
		parseHeaderBlock(in, builder, 2);

		return line;
	}

	protected abstract void writeStartLine(AbstractAppender out);

	public final String getContentType() {
		return getHeader(HeaderName.CONTENT_TYPE);
	}

	public final void setContentType(String contentType) {
		this.headers.put(HeaderName.CONTENT_TYPE, contentType.trim());
	}

	public final void addPragmaFlag(String flag) {
		this.pragmas.put(flag.trim(), null);
	}
}
