/*
 * Builds byte frames. buildFrame writes a type byte, a five-byte code and the content; serialize
 * writes an Encodable into a buffer sized from its host.
 */
package prirono.util;

import prirono.Encodable;

public final class Frames 
{
	
public static ParseErrorReporter buildFrame
(byte[] content, long msgCode)
{
	OctoBuffer buffer = new OctoBuffer();
	// type byte 3, then the low 40 bits of the code, least significant byte first
	buffer.discard(3);
    // Example: msgCode 0x0102 writes 02 01 00 00 00, and bits above 40 are dropped.
    buffer.discard((byte)(msgCode & 255));
    buffer.discard((byte)(msgCode >> 8 & 255));
    buffer.discard((byte)(msgCode >> 16 & 255));
    buffer.discard((byte)(msgCode >> 24 & 255));
    buffer.discard((byte)(msgCode >> 32 & 255));
	buffer.readBytes4(content);

	return new ByteHolder(buffer.readRest());
	
}

public static byte[] serialize(Encodable request)
{
	// The initial buffer capacity is 6 bytes for an IPv4 host and 20 otherwise.
	int capacity = request.getHost().isIpv4() ? 4 : 18;
	
    OctoBuffer result = new OctoBuffer(capacity+2);
    request.writeTo(result, 0);
    return result.detach();
}
	
}
