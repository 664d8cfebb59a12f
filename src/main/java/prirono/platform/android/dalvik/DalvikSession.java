/*
 * Session the native client opens over the dalvik connection. Its only handled command is open,
 * which must carry an integer osaport, written to the owner's port handler, and may carry
 * sendnwevents. When events are enabled and a network service exists, the session registers itself
 * as a listener and forwards the current status at once. Later changes are queued on the component
 * and forwarded as nwstatus nodes. Construction registers a ShutdownCommandTask on the shared
 * signal.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTsComponent;
import prirono.client.AbstractSession;
import prirono.client.ProtocolConstants;
import prirono.util.ContextException;
import prirono.util.OneShotSignal;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNode;

/** Session opened by the OS client over the dalvik connection.
 */
public final class DalvikSession extends AbstractSession 
                                 implements NetworkEventListener, 
                                                ProtocolConstants
{
	final DalvikClient owner;
	
	@Override
	protected void handleNode(XmlNode req) throws ContextException {
		// currently the only node handled is the "open" node
		String cmd = req.getOrDefault("cmd", "");
		if ("open".equals(cmd)) {
			int port;
			try {
			    // The port is written before sendnwevents is parsed, so a failure on that
			    // attribute comes after the port has been reported.
			    port = XmlAttributeParser.getIntAttributeRequired(req, "osaport");
			    owner.getPortHandler().write(port);
			    
			    boolean sendNwEvents = 
			            XmlAttributeParser.getBooleanAttribute(req, "sendnwevents", false);
				owner.setNetworkEventsEnabled(sendNwEvents);				
			} catch (ContextException e) {
			    // Any parse failure ends handling here, before any listener is registered.
			    owner.getLogReceiver().log("dalviksc", "Error parsing open msg: " + req);
				return;
			}
						
			if (owner.isNetworkEventsEnabled() && owner.getNetworkService() !=  null) {
				owner.getNetworkService().addListener(this);
				forward(buildStatusNode(owner.getNetworkService().getNetworkStatus()));
			}
						
		} else {
		    owner.getLogReceiver().log("dalviksc", "Received unknown cmd: " + cmd);
			// abandon request - unknown command
		}
	}
	
	public DalvikSession(DalvikClient dc, SyncTsComponent ett, OneShotSignal sch) {
		super(ett);
		owner = dc;
		sch.add(new ShutdownCommandTask(this));
	}

	@Override
	public void newStatus(NetworkStatus status) {		
		// Status is forwarded from the component through NetworkStatusTask rather than from the
		// caller's thread, and nothing is queued once the session has stopped.
		if (!isStopped()) {
			component.scheduleMT(new NetworkStatusTask(this, status));
		}
	}

    protected XmlNode buildStatusNode(NetworkStatus status) {
        // For example, state connected and type wifi gives an e node with cmd=nwstatus,
        // state=connected, type=wifi, plus the detailedstate and subtype values.
        XmlNode code = new XmlNode("e");
        code.setAttribute("cmd", "nwstatus");
        code.setAttribute("state", status.state);
        code.setAttribute("detailedstate", status.detailedstate);
        code.setAttribute("type", status.type);
        code.setAttribute("subtype", status.subtype);
        return code;
    }
}
