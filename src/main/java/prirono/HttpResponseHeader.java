/*
 * Parses the status line of an HTTP response from raw bytes and can write it back out as protocol,
 * code and message. The constructor reads the header block and passes the line it returns to
 * parseStatusLine. Any IOException from that step becomes a TextException, and a TextException
 * from parsing propagates unchanged.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import prirono.util.AbstractAppender;
import prirono.util.WrappedInputStream;

public final class HttpResponseHeader extends HttpHeaders {
	private int statusCode;
	private String protocol = "HTTP/1.0";
	private String message;

	public HttpResponseHeader(byte[] data) throws TextException {
		statusCode = 500;
		message = "Internal Server Error";
		try {
			String cur = readHeaderBlock(WrappedInputStream
					.wrap(new ByteArrayInputStream(data)));
			parseStatusLine(cur);
		} catch (IOException e) {
			throw new TextException("Not a correct HttpResponseHeader: "
					+ e.getMessage());
		}
		return;
	}

	private void parseStatusLine(String httpLine) throws TextException {
		// The first space ends the protocol and the next one ends the code. For example, HTTP/1.1
		// 404 Not Found gives HTTP/1.1, 404 and Not Found.
		int fs = httpLine.indexOf(' ');
		if (fs < 0)
			throw new TextException(
					"The first http line is not valid: odd protocol: "
							+ httpLine);
		protocol = httpLine.substring(0, fs).trim();
		String rest = httpLine.substring(fs).trim();
		fs = rest.indexOf(' ');
		if (fs < 0) {
			// A line with no message is accepted only if it is exactly the protocol, one space and
			// three characters, as in HTTP/1.1 200 (8 + 1 + 3 = 12). The whole rest then becomes
			// the code.
			if (httpLine.trim().length() != protocol.length() + 1 + 3)
				throw new TextException(
						"The first http line is not valid: Missing message in: "
								+ httpLine);
			Log2.log("Missing space before message in response http line: "
					+ httpLine, 15, "HttpResponse");
			fs = rest.length();
		}
		String code = rest.substring(0, fs).trim();
		try {
			statusCode = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			// A code that is not an integer is rejected with the full line in the message.
			throw new TextException(
					"The first Http line is not valid: parse error at code number: "
							+ httpLine);
		}
		message = rest.substring(fs).trim();
		// An empty message is replaced by the standard text for the code.
		if (message.length() == 0)
			message = HttpUtil.statusText(statusCode);
	}

	@Override
	protected void writeStartLine(AbstractAppender data) {
		data.appendText(protocol).appendChar(' ').appendInt(statusCode).appendChar(
				' ').appendText(message).appendText("\r\n");
	}

	public String getStatusLine() {
		return statusCode + " " + message;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getStartLine() {
		return protocol;
	}
}
