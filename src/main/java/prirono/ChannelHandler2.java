package prirono;

/**
 * Decides how a relay passes on the HTTP messages it reads. This base passes every message on
 * unchanged; subclasses may hold messages back or rewrite their bodies.
 */
public class ChannelHandler2 {
	/**
	 * Whether the header is passed on by itself. A message with a body is passed on once its body
	 * starts, together with it.
	 */
	public boolean accepts(HttpHeaders headers) {
		long length = headers.contentLength();
		// The same rules as the message reader: without a length, a request has a body only when
		// chunked, and a response unless its status forbids one.
		if (length == -1) {
			if (headers instanceof HttpResponseHeader) {
				int status = ((HttpResponseHeader) headers).getStatusCode();
				if ((status >= 100 && status < 200) || status == 304)
					length = 0;
			} else if (!headers.isChunked()) {
				length = 0;
			}
		}
		return length == 0;
	}

	/**
	 * Whether the connection stays open after the message: by default in HTTP/1.1, and in
	 * HTTP/1.0 with keep-alive, unless the message says close.
	 */
	public boolean keepsConnection(HttpHeaders headers) {
		String connection = headers.getHeader(HeaderName.of("Connection"));
		if (connection != null && connection.toLowerCase().indexOf("close") >= 0)
			return false;
		return "HTTP/1.1".equals(headers.getStartLine())
				|| (connection != null && connection.toLowerCase().indexOf("keep-alive") >= 0);
	}

	/**
	 * Whether the body is passed on unchanged; otherwise filter gives the new body.
	 */
	public boolean isBypassed(HttpHeaders headers) {
		return true;
	}

	/**
	 * Gives the new body, or null while it is not complete yet.
	 */
	public String filter(HttpHeaders headers, ConnectionHandle2 conn, Action reader, Runnable done, Channel3 output) {
		return null;
	}
}
