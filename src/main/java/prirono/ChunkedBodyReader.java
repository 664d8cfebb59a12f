/*
 * Decodes an HTTP chunked body step by step from a BinaryReader, so it can be called again as more
 * bytes arrive. read drives a three-state machine: state 0 parses a size line through
 * readChunkHeader and parseChunkSize, state 1 copies chunk bytes into the caller's OctoBuffer
 * through readChunkData, and state 2 consumes trailers through readTrailers, which hands them to
 * HttpHeaders.parseTrailers. scanOffset is shared by the size-line and trailer searches, so a
 * partly received line is not rescanned from the start.
 */
package prirono;

import prirono.util.BinaryReader;
import prirono.util.ContextException;
import prirono.util.OctoBuffer;

public final class ChunkedBodyReader {
	private static final byte[] DOUBLE_CRLF = { 13, 10, 13, 10 };
	private static final byte[] CRLF = { 13, 10 };
	// 0: expecting a chunk size line, 1: reading chunk data, 2: reading trailers
	private int state = 0;
	private int chunkRemaining = 0;
	private boolean trailerPending = false;
	private int scanOffset = 0;
	private BinaryReader input;

	private boolean readChunkHeader() throws ContextException {
		boolean more = true;
		if (state != 0)
			Assert.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:155)");
		int pos = input.indexOf(CRLF, scanOffset);
		if (pos > -1) {
			scanOffset = 0;
			chunkRemaining = parseChunkSize(input, pos);
			input.skipBytes(2L);
			// A zero size marks the last chunk, so trailers are read next.
			if (chunkRemaining == 0) {
				chunkRemaining = 256;
				state = 2;
			} else {
				state = 1;
			}
		} else {
			// No CRLF yet: the next search resumes two bytes before the end of what peekChar
			// reports, because a CR may already be buffered without its LF; with 11 bytes and no
			// CRLF the offset becomes 9 and the size line is rejected.
			scanOffset = input.peekChar() - 2;
			if (scanOffset > 8) {
				throw new ContextException("Could not parse chunk size.");
			}
			more = false;
		}
		return more;
	}

	private int readChunkData(OctoBuffer buffer, int limit) throws ContextException {
		if (state != 1)
			Assert.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:128)");
		if (limit < 0)
			Assert.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:129)");
		int min = Math.min(chunkRemaining, limit);
		int got;
		if (min > 0) {
			got = buffer.transferFrom(input, min);
			chunkRemaining -= got;
		} else {
			got = 0;
		}
		// The closing CRLF is checked only once two bytes are available; until then the state
		// stays 1 with nothing left, so the next pass copies 0 bytes and ends the loop.
		if ((chunkRemaining == 0) && (input.peekChar() > 1)) {
			if ((input.readByte() != 13) || (input.readByte() != 10)) {
				throw new ContextException("Chunk not terminated by CRLF");
			}
			state = 0;
		}
		return got;
	}

	public int read(OctoBuffer buffer, int limit, HttpHeaders headers) throws ContextException {
		int result = 0;
		if (limit < 0)
			Assert.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:57)");
		int total = 0;
		int got;
		boolean more = !input.isEnd();
		for (; more ; more = more && !input.isEnd())
			switch (state) {
			case 0:
				more = readChunkHeader();
				break;
			case 1:
				got = readChunkData(buffer, limit);
				limit -= got;
				total += got;
				// Ends the loop when a data pass made no progress and stayed in state 1, as when
				// limit reached zero or the input ran dry.
				more = got > 0 || state != 1;
				break;
			case 2:
				// Bytes copied during this call are returned first; the trailer step runs on a
				// later call, which returns -1 once trailers are complete and 0 while they are
				// still incomplete.
				if (total != 0) {
					return total;
				}
				if (readTrailers(headers)) {
					result = -1;
				}
				return result;
			}
		result = total;
		return result;
	}

	private boolean readTrailers(HttpHeaders headers) throws ContextException {
		boolean more = true;
		if (state != 2)
			Assert.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:89)");
		// On first entry a CRLF straight away means there are no trailers; trailerPending keeps
		// this check from running again on a partly received trailer block.
		if (!trailerPending && (input.peekChar() > 1)) {
			if ((input.skip(0) == 13) && (input.skip(1) == 10)) {
				input.skipBytes(2L);
				trailerPending = false;
				state = 0;
				return more;
			}
			trailerPending = true;
		}
		int pos = input.indexOf(DOUBLE_CRLF, scanOffset);
		if (pos > -1) {
			// Takes the trailer block together with its closing blank line.
			byte[] bs = input.readBlock(pos + 4);
			scanOffset = 0;
			trailerPending = false;
			state = 0;
			headers.parseTrailers(new OctoBuffer(bs));
		} else {
			// Resumes four bytes before the end so that a CRLFCRLF split across reads is still
			// found.
			scanOffset = input.peekChar() - 4;
			more = false;
		}
		return more;
	}

	/**
	 * Reads the text up to the CRLF, drops any ';' extension and parses hex: "1a;name=x" gives 26;
	 * a ';' at index 0 leaves the whole text, which then fails to parse.
	 */
	private int parseChunkSize(BinaryReader reader, int length) throws ContextException {
		int i;
		String s = reader.readString(length);
		try {
			i = s.indexOf(';');
			int val = Integer.parseInt((i > 0 ? s.substring(0, i) : s).trim(), 16);
			if (val < 0) {
				throw new ContextException("Chunk size cannot be negative: " + s);
			}
			return val;
		} catch (NumberFormatException e) {
			throw new ContextException("Error parsing chunk size: " + s);
		}
	}

	public ChunkedBodyReader(BinaryReader in) {
		input = in;
	}
}
