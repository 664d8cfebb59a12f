package prirono.platform.android.dalvik;

import prirono.client.AbstractSession;
import prirono.client.SessionFactory;
import prirono.client.XmlChannel;
import prirono.collections.util.MapCollection;

/** Creates a dalvik session for the "dalvik" session type,
 *  and an unknown session for any other type.
 */
public class SessionTypeFactory implements SessionFactory {
    private static final String SES_DALVIK = "dalvik";
    final DalvikClient client;
    
    SessionTypeFactory(DalvikClient c) {
        client = c;
    }
    
    @Override
    public XmlChannel create(String ses, MapCollection attrs) {
        AbstractSession res = null;
        // ses must not be null, because equals is called on it.
        if (ses.equals(SES_DALVIK)) {
            res = new DalvikSession(client, client.component, 
                    client.getScheduler());
        } else {
            // Not the most elegant way.
            client.getLogReceiver().log("dalviksc", 
                    "Client is trying to open unknown session type: " + ses);
            // Any other type still gets a session, an UnknownSession whose handleNode ignores
            // every node.
            UnknownSession s = new UnknownSession(client, client.component);
            res = s;
        }
        return res;
    }
}
