/*
 * Disconnects and then closes a SessionManager; DalvikClient offers it to its socket channel as
 * soon as the session wiring is done.
 */
package prirono.platform.android.dalvik;

import prirono.client.SessionManager;

public class ClientSessionStarter implements Runnable {

    final DalvikClient client;
    private final SessionManager session;

    @Override
    public void run() {
        session.disconnect();
        session.close();
    }

    ClientSessionStarter(DalvikClient dc, SessionManager sesMan) {
        super();
        client = dc;
        session = sesMan;
    }
}
