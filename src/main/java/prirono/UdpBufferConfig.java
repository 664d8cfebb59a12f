/*
 * Reads UdpSendBuffer and UdpRecvBuffer into a {send, receive} array. A missing value, or an
 * explicit -1, becomes 64 KiB send and 128 KiB receive for channel 1, and 5 MiB each otherwise.
 */
package prirono;

import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNodeView;

public final class UdpBufferConfig
{
    public static int[] readUdpBuffers(int channelId, XmlNodeView config)
    {
	int[] res = new int[]{XmlAttributeParser.getIntAttributeOrDefault(config, "UdpSendBuffer", -1), 
			      XmlAttributeParser.getIntAttributeOrDefault(config, "UdpRecvBuffer", -1)};

	if (channelId == 1) {
	    if (res[0] == -1) res[0] = 64*1024;
	    if (res[1] == -1) res[1] = 128*1024;
	} else {
	    if (res[0] == -1) res[0] = 5*1024*1024;
	    if (res[1] == -1) res[1] = 5*1024*1024;
	}
	return res;
    }

}
