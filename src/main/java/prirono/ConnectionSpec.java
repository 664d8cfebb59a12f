/*
 * Base class for one connection description, held as a map from AddressProperty keys to values.
 * Bits in each property's code steer how the map is used: bit 1 drops it from equals, bit 8
 * demands equal values in matches, 0x20 here or 0x10 on the other side blocks a match, 0x20 also
 * selects it for copyAttributes, and 0x40 hides it from toNode. getParent drives hasTunnel,
 * getConnectionMethod, getRoot and getSecurityLevel, while subclasses supply buildNode and
 * isCompatible.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.MutableMapCollection;
import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.NamedItem;
import prirono.util.SourcePosition;
import prirono.util.TextPosition;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeSource;

public abstract class ConnectionSpec extends ConnectionAddressList implements XmlNodeSource, NamedItem {
	@Override
	public final ConnectionSpec[] getParts() {
		return new ConnectionSpec[] { this };
	}

	public boolean hasTunnel() {
		// Defers to the parent when there is one; otherwise any child with a tunnel makes it true,
		// and since getChildren returns null here a parentless spec gives false unless a subclass
		// overrides this.
		boolean tunnel = false;
		ConnectionSpec parent = this.getParent();
		if (parent != null) {
			tunnel = parent.hasTunnel();
		} else {
			ConnectionSpec[] children = this.getChildren();
			if (children != null) {
				for (int index = 0; index < children.length; ++index) {
					ConnectionSpec child = children[index];
					if (child.hasTunnel()) {
						tunnel = true;
						break;
					}
				}
			}
		}

		return tunnel;
	}

	/** Gets the descriptor object for the server provider */
	@Override
	public final SourcePosition getDescriptor() {
		Object serviceName = this.getAttribute(AddressProperty.SERVER_ID);
		NamedItem provider = (NamedItem) this
				.getAttribute(AddressProperty.LOCATION);
		// Prefers the LOCATION provider's descriptor, then a TextPosition named by the server id,
		// then one named by the class.
		SourcePosition descriptor;
		if (provider != null) {
			descriptor = provider.getDescriptor();
		} else {
			Object label = serviceName != null ? serviceName : this.getClass();
			descriptor = new TextPosition(label.toString());
		}

		return descriptor;
	}

	public int getConnectionMethod() {
		ConnectionSpec parent = this.getParent();
		int method = 0;
		if (parent != null) {
			method = parent.getConnectionMethod();
		} else {
			// Without a parent, the children array must be non-null or Assert.throwIfFalse fails;
			// the children's method bits are ORed, so an empty array gives 0.
			ConnectionSpec[] children = this.getChildren();
			Assert.throwIfFalse(children != null,
					"getUnderlyingConnectionMethod: " + this.getClass());
			for (int index = 0; index < children.length; ++index) {
				ConnectionSpec child = children[index];
				method |= child.getConnectionMethod();
			}
		}

		return method;
	}
	
	
	public final MapCollection attributes;

	protected ConnectionSpec(MapCollection attributeMap) {
		// A null map becomes MapCollection.EMPTY, so attributes is never null.
		this.attributes = (attributeMap == null ? MapCollection.EMPTY : attributeMap);
	}

	@Override
	public final boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (!this.isCompatible(obj)) {
			result = false;
		} else {
			ConnectionSpec other = (ConnectionSpec) obj;

			AddressProperty property;
			AddressProperty otherProperty;
			boolean same;
			compare: {
				// Every attribute here whose property code lacks bit 1 must equal the other's
				// value for that property.
				IMapIterator iterator = this.attributes.mapIterator();

				while (true) {
					if (iterator.advance()) {
						property = (AddressProperty) iterator.key();
						if ((property.code & 1) != 0
								|| iterator.value().equals(other.getAttribute(property)))
							continue;

						same = false;
						break compare;
					}

					// Values were already compared above, so the other side only needs each of its
					// properties without bit 1 to be present here; properties with bit 1 are
					// ignored both ways.
					iterator = other.attributes.mapIterator();

					do {
						if (!iterator.advance()) {
							same = true;
							break compare;
						}

						otherProperty = (AddressProperty) iterator.key();
					} while ((otherProperty.code & 1) != 0
							|| this.attributes.containsKey(otherProperty));

					same = false;
					break;
				}
			}

			result = same;
		}

		return result;
	}

	@Override
	public final String getName() {
		Object serviceName = this.getAttribute(AddressProperty.SERVER_ID);
		NamedItem provider = (NamedItem) this
				.getAttribute(AddressProperty.LOCATION);
		String name;
		// Gives "id at provider", "id as" this spec's text, the provider name alone, or
		// "Anonymous" plus the text, by which of the two attributes are set.
		if (serviceName != null) {
			String serviceText = serviceName.toString();
			if (provider != null) {
				name = serviceText + " at " + provider.getName();
			} else {
				name = serviceText + " as " + this;
			}
		} else {
			name = provider != null ? provider.getName() : "Anonymous " + this;
		}

		return name;
	}

	/** Prints information about the network connection */
	public final AbstractAppender appendTo(AbstractAppender appender) {
		// Writes the address text and then a slash with the service id, if any; toString goes
		// through this.
		this.writeTo(appender);
		final String serviceId = this.getServiceId();
		if (serviceId != null)
			appender.appendChar('/').appendText(serviceId);

		return appender;
	}

	/**
	 * Copies the attributes whose property has flag 0x20 set into the map.
	 * 
	 * @param target
	 *            the map receiving the formatted attributes
	 */
	protected final void copyAttributes(MutableMapCollection target) {
		IMapIterator iterator = this.attributes.mapIterator();
		while (iterator.advance()) {
			AddressProperty property = (AddressProperty) iterator.key();
			if ((property.code & 0x20) != 0)
				target.put(property.name,
						property.format(iterator.value()));
		}
	}

	public void appendNode(ConnectionSpec spec, XmlNode node) {
		// The spec argument is not used; this spec's own node is added as a child.
		node.addChild(this.toNode());
	}

	public final ConnectionSpec[] getChildren() {
		// Final and always null, so no ConnectionSpec reports children.
		return null;
	}

	/** Converts the connection specification into XML format. */
	public final XmlNode toNode() {
		HashMap values = new HashMap();
		IMapIterator iterator = this.attributes.mapIterator();
		while (iterator.advance()) {
			AddressProperty property = (AddressProperty) iterator
					.key();
			// Properties with bit 0x40 are left out; the rest go in as formatted text keyed by
			// name before the subclass builds the node.
			if ((property.code & 0x40) == 0)
				values.put(property.name, property.format(iterator.value()));

		}
		return this.buildNode(values);
	}

	/**
	 * Follows the parents, then the first child, down to the innermost
	 * connection spec.
	 */
	public final ConnectionSpec getRoot() {
		ConnectionSpec current = this;
		ConnectionSpec next;
		while (true) {
			next = current.getParent();
			if (next == null) {
				ConnectionSpec[] children = current.getChildren();
				// getChildren always returns null, so the walk ends at the topmost parent.
				if (children == null || children.length == 0) {
					next = current;
				} else {
					next = children[0].getRoot();
				}
				break;
			}
			current = next;
		}
		return next;
	}

	/** Gets the value of a network property */
	public final Object getAttribute(AddressProperty property) {
		return this.attributes.get(property);
	}

	public Encodable getSecurityLevel() {
		ConnectionSpec root = this.getRoot();
		// A spec that is its own root gives Encodable.zeroAddress; any other defers to its root.
		return root == this ? Encodable.zeroAddress : root.getSecurityLevel();
	}

	@Override
	public final XmlNode asNode() {
		// Without a server id this is the plain node; with one, the inherited asNode wraps it in a
		// serveraddrs node carrying the id.
		return !this.attributes.containsKey(AddressProperty.SERVER_ID) ? this
				.toNode() : super.asNode();
	}

	/** Representation of the connection as a String */
	@Override
	public final String toString() {
		return this.appendTo(new CharBuilder()).toString();
	}

	/**
	 * Gets the service id of this connection, or null if it has none.
	 */
	public final String getServiceId() {
		return (String) this.attributes.get(AddressProperty.SERVER_ID);
	}

	/**
	 * Builds an XML node from the set of properties
	 * 
	 * @param values
	 *            the formatted attributes
	 */
	protected abstract XmlNode buildNode(HashMap values);

	/**
	 * equals casts the argument to ConnectionSpec after this returns true, so it must only accept
	 * ConnectionSpec instances.
	 */
	protected abstract boolean isCompatible(Object other);

	/** Tells whether the specified connection description is a subset */
	public final boolean matches(ConnectionSpec other) {
		// Fails if this spec holds any bit-0x20 property or a bit-8 property whose value differs
		// in the other; then fails if the other holds any bit-0x10 property or a bit-8 property
		// missing here.
		IMapIterator iterator = this.attributes.mapIterator();
		while (iterator.advance()) {
			AddressProperty property = (AddressProperty) iterator.key();
			if ((property.code & 0x20) != 0)
				return false;
			if ((property.code & 8) != 0
					&& !iterator.value().equals(other.getAttribute(property)))
				return false;
		}

		iterator = other.attributes.mapIterator();
		while (iterator.advance()) {
			AddressProperty property = (AddressProperty) iterator.key();
			if ((property.code & 0x10) != 0)
				return false;
			if ((property.code & 8) != 0
					&& !this.attributes.containsKey(property))
				return false;
		}

		return true;
	}

	/**
	 * Null for a spec with no parent; hasTunnel, getConnectionMethod and getRoot branch on this.
	 */
	public abstract ConnectionSpec getParent();

	@Override
	public abstract int hashCode();
}
