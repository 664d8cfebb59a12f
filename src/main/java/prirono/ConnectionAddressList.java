/*
 * Turns the parts of a connection description into a list of XML address nodes. getAddressList
 * walks getParts in order and wraps runs of parts sharing a service id in a serveraddrs node.
 * addNode folds each new node into the previous one through canMerge when both name the same host.
 * asNode returns a lone node as is and wraps several in an alternatives node.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.MutableMapCollection;
import prirono.collections.util.RingList;
import prirono.collections.util.SequenceCollection;
import prirono.util.CharBuilder;
import prirono.util.Writable;
import prirono.util.xml.XmlNode;

public abstract class ConnectionAddressList implements Writable {
	/**
	 * Folds the "ipp" address of the second node into the first node's
	 * "ip"/"port" attributes when both describe the same host.
	 */
	private boolean canMerge(XmlNode first, XmlNode second) {
		if (first.getName2() != second.getName2())
			return false;
		// Only childless nodes merge, and the second must carry an ipp value.
		if (!first.childList().isEmpty() || !second.childList().isEmpty())
			return false;
		String otherAddress = second.getOrDefault("ipp", (String) null);
		if (otherAddress == null)
			return false;
		MapCollection otherAttributes = second.getAttributeMap();
		MutableMapCollection attributes = first.getAttributeMap();
		String ip;
		String port;
		// The first node is either still in ipp form, with the same attribute count as the second,
		// or already merged into ip and port, which is one attribute more than the second's single
		// ipp.
		if (first.isDeclared("ipp")) {
			if (attributes.size() != otherAttributes.size())
				return false;
			String address = first.getOrDefault("ipp", (String) null);
			// 58 is ':'; the text before it is the host and the rest is the port.
			int separator = address.indexOf(58);
			ip = address.substring(0, separator);
			port = address.substring(separator + 1);
		} else {
			if (attributes.size() != otherAttributes.size() + 1)
				return false;
			ip = first.getOrDefault("ip", (String) null);
			port = first.getOrDefault("port", (String) null);
			if (ip == null || port == null)
				return false;
		}

		int otherSeparator = otherAddress.indexOf(58);
		if (!ip.equals(otherAddress.substring(0, otherSeparator)))
			return false;
		IMapIterator iterator = otherAttributes.mapIterator();

		String key;
		// Every attribute of the second node other than ipp must equal the first's; once all
		// match, first host:80 plus second host:81 becomes ip=host, port=80,81.
		do {
			if (!iterator.advance()) {
				attributes.remove("ipp");
				attributes.put("ip", ip);
				attributes.put("port", port + "," + otherAddress.substring(otherSeparator + 1));
				return true;
			}
		} while ((key = (String) iterator.key()).equals("ipp")
				|| iterator.value().equals(attributes.get(key)));

		return false;
	}

	public final SequenceCollection getAddressList() {
		RingList list = new RingList();
		ConnectionSpec[] parts = this.getParts();
		String previousId = null;
		XmlNode group = null;

		for (int index = 0; index < parts.length; ++index) {
			ConnectionSpec part = parts[index];
			String id = part.getServiceId();
			XmlNode node = part.toNode();
			if (id == null) {
				id = null;
				this.addNode(list, node);
			} else {
				// Consecutive parts with the same id share one group; a part without an id resets
				// previousId, so ids a, a, none, a give group a with two nodes, a bare node, then
				// a new group a.
				if (!id.equals(previousId)) {
					group = new XmlNode("serveraddrs");
					group.setAttribute("id", id);
					list.add(group);
				} else
					id = previousId;

				this.addNode(group.childList(), node);
			}
			previousId = id;
		}

		return list;
	}

	@Override
	public String toString() {
		return this.writeTo(new CharBuilder()).toString();
	}

	private void addNode(SequenceCollection list, XmlNode node) {
		if (!list.isEmpty()
				&& canMerge((XmlNode) list.getLast(), node))
			return;
		else
			list.addLast(node);
	}

	/** Converts the connection spec into an XmlNode. */
	public XmlNode asNode() {
		SequenceCollection addresses = this.getAddressList();
		return addresses.size() == 1 ? (XmlNode) addresses.getFirstKey()
				: new XmlNode("alternatives", new HashMap(), addresses);
	}

	/**
	 * This method gets all the individual components of this connection
	 * description
	 */
	public abstract ConnectionSpec[] getParts();

	@Override
	public abstract boolean equals(Object other);

	@Override
	public abstract int hashCode();
}
