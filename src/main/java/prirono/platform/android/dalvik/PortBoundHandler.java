/*
 * Stores the reported port on the client before running its completion handler, so the handler can
 * already read getOsaPort.
 */
package prirono.platform.android.dalvik;

import prirono.IntSink;

public class PortBoundHandler implements IntSink {
    final DalvikPrironoClient client;

    @Override
    public void write(int value) {
        client.setOsaPort(value);    
        client.getCompletionHandler().run();
    }
    
    PortBoundHandler(DalvikPrironoClient dc) {
        client = dc;
    }
}
