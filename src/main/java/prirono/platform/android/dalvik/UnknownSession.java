package prirono.platform.android.dalvik;

import prirono.SyncTsComponent;
import prirono.client.AbstractSession;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;

/** An unknown session is used when the client reports a session type the dalvik library does not know how to handle.
 *
 */
public final class UnknownSession extends AbstractSession {
	
	final DalvikClient owner;
	
	public UnknownSession(DalvikClient dc, SyncTsComponent ett) {
		super(ett);
		owner = dc;
		bindPort(40104);
	}

	@Override
	protected void handleNode(XmlNode n) throws ContextException {
	}
}
