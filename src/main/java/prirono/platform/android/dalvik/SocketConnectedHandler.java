/*
 * Runs when the native process connects to the endpoint. It builds a DalvikClient over the new
 * socket with the starter's component, network service, port callback, signal and log receiver,
 * then registers and starts it.
 */
package prirono.platform.android.dalvik;

import prirono.Channel;
import prirono.ChannelHandler;
import prirono.util.OctoBuffer;

/** Handler invoked when OS client has connected to peer and created socket.
 */
public class SocketConnectedHandler implements ChannelHandler {

    final ClientProcessStarter starter;

    @Override
    public void handle(OctoBuffer buf, Channel sock) {
        // A null socket is only logged; the client is still built with it.
        if (sock == null) {
            starter.client.getLogReceiver().log("OctoClient", "Got null socket");
        }
        DalvikClient c = new DalvikClient(starter.client.component, sock, 
                starter.client.getNetworkService(), 
                starter.client.getPortCallback(),
                starter.client.getScheduler(),
                starter.client.getLogReceiver());
        starter.client.registerChild(c);
        c.start();
    }

    SocketConnectedHandler(ClientProcessStarter c) {
        super();
        starter = c;
    }

}
