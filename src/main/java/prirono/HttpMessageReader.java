/*
 * Parses HTTP messages from a BinaryReader as a small state machine. readHeader waits for a
 * complete header ending in CRLF CRLF and then chooses how the body is read. read returns body
 * bytes until it reports -1, and the reader then goes back to expecting the next header. Chunked
 * bodies are handed to ChunkedBodyReader.
 */
package prirono;

import prirono.util.BinaryReader;
import prirono.util.ContextException;
import prirono.util.OctoBuffer;

public final class HttpMessageReader
{
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};
    private final boolean isRequest;
    // States:
    //  0: header
    //  1: content
    //  2: chunked-begin
    //  3: chunked-body
    //  4: bounded content
    private int state = 0;
    private HttpHeaders header;
    private long bodyRead = 0;
    private long bodyLength = -1;
    /**
     * Where the next search for the terminator starts, so bytes already scanned are not searched
     * again.
     */
    private int scanOffset = 0;
    private final ChunkedBodyReader chunkReader;
    private final int maxHeaderSize;
    private final BinaryReader input;

    public HttpMessageReader(BinaryReader input, boolean isRequest, int maxHeaderSize)
    {
	this.isRequest = isRequest;
	this.input = input;
	this.maxHeaderSize = maxHeaderSize;
	chunkReader = new ChunkedBodyReader(input);
    }

    public HttpHeaders readHeader(boolean allowBody) throws ContextException
    {
	HttpHeaders res = null;
	if (state == 0) {
	    int at = input.indexOf(CRLF_CRLF, scanOffset);
	    if (at > -1) {
		scanOffset = 0;
		byte[] data = input.readBlock(at + 4);
		if (isRequest) 
		    header = new HttpRequestHeader(data);
		else
		    header = new HttpResponseHeader(data);
		setBodyInfo(header, allowBody);
		res = header;
	    } else {
		// Backs off four bytes so that a terminator split across reads is still found; e.g. 100
		// bytes buffered gives 96.
		scanOffset = Math.max(input.available() - 4, 0);
		if (scanOffset > maxHeaderSize)
		    throw new ContextException("Header too large (" + scanOffset + " bytes)");
	    }
	}
	// Null until a full header is available, and whenever the reader is not in state 0.
	return res;
    }

    private void setBodyInfo(HttpHeaders header, boolean allowBody)
    {
	bodyLength = header.contentLength();
	if (allowBody)
	    bodyLength = 0;
	else if (bodyLength == -1) {
	    // No content-length given
	    if (isRequest) {
		// Only chunked for request
		if (!header.isChunked())
		    bodyLength = 0;
	    } else {
		int statuscode = ((HttpResponseHeader) header).getStatusCode();
		if ((statuscode >= 100 && statuscode < 200) || statuscode == 304)
		    bodyLength = 0;
	    }
	}

	// Select how the body is read
	if (bodyLength != 0) {
	    // Chunked encoding takes priority over a length. A -1 that survives the rules above means
	    // read until EOF, and a zero length leaves state at 0 for the next header.
	    if (header.isChunked())
		state = 2;
	    else if (bodyLength > 0)
		state = 4;
	    else
		state = 1;
	}
    }

    public int read(OctoBuffer dst, int maxRead) throws ContextException
    {
	if (maxRead < 0)
	    Assert.throwIfFalse(false, "prirono.http.HttpMessageReader.java(HttpMessageReader.java:145)");
	int res;

	switch (state) {
	case 0:		// Header only, we have to do header before allowing calling read
	    res = 0;
	    break;
	case 1:		// Content until EOF
	    res = dst.transferFrom(input, maxRead);
	    break;
	case 2:		// Chunked start
	    // Switch to chunked mode
	    state = 3;
	    // Fall through
	case 3:		// Chunked mode
	    res = chunkReader.read(dst, maxRead, header);
	    if (res == -1)
		state = 0;
	    break;
	case 4:		// Simple bounded content
	    // -1 comes on the call after the last byte and resets for the next message; e.g. with
	    // length 10, 7 read and maxRead 8, the call requests 3.
	    if (bodyLength == bodyRead) {
		state = 0;
		bodyRead = 0;
		res = -1;
		break;
	    }
	    res = (int) Math.min(bodyLength - bodyRead, maxRead);
	    res = dst.transferFrom(input, res);
	    bodyRead += res;
	    break;
	default:
	    res = 0;
	    break;
	}
	return res;
    }

    public int getState()
    {
	return state;
    }
}
