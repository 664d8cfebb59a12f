/*
 * Runnable that sends its XML node as base parameters through the owning push session's parent,
 * but only while that push session is not yet open.
 */
package prirono.session;

import prirono.util.xml.XmlNode;

public class PushXmlTask implements Runnable {
	final PushSession owner;
	private final XmlNode node;	
	
	@Override
	public void run() {
		if (!owner.isOpen() )
			PushSession.getParent( owner ).sendBaseParams( node );
	}

	PushXmlTask(PushSession owner, XmlNode node) {
		this.owner = owner;
		this.node = node;
	}
	
}
