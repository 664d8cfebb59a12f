/*
 * Runnable that sends its XML node as base parameters through the owning pull session's parent,
 * but only while that pull session is not yet open.
 */
package prirono.session;

import prirono.util.xml.XmlNode;

public class PullXmlTask implements Runnable{
	final PullSession owner;
	private final XmlNode node;	
	
	@Override
	public void run() {
		if (!owner.isOpen() )
			PullSession.getParent( owner ).sendBaseParams( node );
	}

	PullXmlTask(PullSession owner, XmlNode node) {
		this.owner = owner;
		this.node = node;
	}
	
}
