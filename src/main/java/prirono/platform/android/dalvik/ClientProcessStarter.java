/*
 * Runs when the port binder of DalvikPrironoClient completes. If the binder reports isStarting, it
 * opens a connectable endpoint whose handler builds a DalvikClient. It then launches
 * ./PrironoClient in the data directory with that endpoint's local port and attaches the child
 * process to the client. Otherwise it passes the binder to reportChild and logs the failure.
 */
package prirono.platform.android.dalvik;

import java.io.File;
import java.io.IOException;

import prirono.ConnectableSource;
import prirono.PortBinder;
import prirono.util.ChildProcess;

/** Task run when the port binder of the dalvik client has completed.
 *  Starts the native OS client and sets up the handler that creates a
 *  DalvikClient when the OS client connects.
 */
public class ClientProcessStarter implements Runnable {
    final DalvikPrironoClient client;
    
    @Override
    public void run() {
        // A stop that arrived before the binder finished leaves nothing to launch.
        if (client.isStopped()) 
            return;

        PortBinder server = client.getServer();
        
        if (server.isStarting()) {
            ConnectableSource peer = server.createConnectable();
            peer.connect(new SocketConnectedHandler(this));

            client.attach(peer);

            // The endpoint's local port goes on the command line; for example, port 7140 becomes
            // -dalvikport:7140.
            int port = peer.getEndpoint().getLocalAddress().getPort();            
            final String[] command = new String[] {
                    "./PrironoClient", "-dalvikport:" + port,
            };
            
            final Process process;
            try {
                process = Runtime.getRuntime().exec(command, null, 
                        new File(client.getDataDir()));
            } catch (IOException e) {
                // On launch failure, bind code 40099 is recorded and the error is logged; no child
                // process is attached.
                client.tryBindPort(40099);
                client.getLogReceiver().log("OctoClient", "Error starting prirono client: " + 
                        e.getMessage());                
                return;
            }
            
            ChildProcess childProcess = new ChildProcess(client.component, process, 15000L, 2000);
            client.attach(childProcess);
        } else {
            client.tryStartClient(client.getServer(), "Dalvik XML port binder");
            client.getLogReceiver().log("OctoClient", 
                    "Couldn't find a port to bind to");
        }
    }

    ClientProcessStarter(DalvikPrironoClient doc) {
        client = doc;
    }
}
