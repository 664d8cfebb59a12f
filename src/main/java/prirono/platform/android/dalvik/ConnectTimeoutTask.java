/*
 * Fires the client's shared one-shot signal, which each DalvikSession registers a
 * ShutdownCommandTask on, then schedules a callback built from StopReason(address) 10000 ms later.
 */
package prirono.platform.android.dalvik;

import prirono.StopReason;

public class ConnectTimeoutTask implements Runnable {
    final DalvikPrironoClient client;
    private final String address;
     
    @Override
    public void run() {
        client.getScheduler().fire();
        Runnable r = client.createCallback(new StopReason(address)); 
        client.scheduleLater(10000L, r);
    }
    
    ConnectTimeoutTask(DalvikPrironoClient c, String address) {
        super();
        this.client = c;
        this.address = address;
    }
}
