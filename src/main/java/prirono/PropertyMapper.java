/*
 * Phase that narrows a connection spec's attributes: filterProperties copies the map, lets the
 * subclass filter edit the copy, and returns the original map when nothing changed. transform adds
 * the mapper as a phase only when enabled.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.MutableMapCollection;

public abstract class PropertyMapper implements Phase {
	public final MapCollection filterProperties(ConnectionSpec connectionSpec) {
		HashMap filtered = new HashMap(connectionSpec.attributes);
		this.filter(filtered, connectionSpec);
		// A size change or any value differing from the spec's marks the result as changed; a
		// differing value is also logged at level 5 under socksys when its property does not apply
		// to the spec or rejects the value.
		boolean changed = connectionSpec.attributes.size() != filtered.size();
		IMapIterator iterator = filtered.mapIterator();
		while (iterator.advance()) {
			AddressProperty property = (AddressProperty) iterator.key();
			Object value = iterator.value();
			if (!value.equals(connectionSpec.getAttribute(property))) {
				if (!property.appliesTo(connectionSpec)) {
					Log2.log(connectionSpec.getClass() + " cannot have " + property, 5, "socksys");
				} else if (!property.accepts(value)) {
					Log2.log(property + " cannot be " + value, 5, "socksys");
				}
				changed = true;
			}
		}

		return !changed ? connectionSpec.attributes : filtered.fixMap();
	}

	public final boolean enabled;

	protected PropertyMapper(boolean enabled) {
		this.enabled = enabled;
	}

	public final ComponentFactory transform(ComponentFactory componentFactory) {
		return this.enabled ? componentFactory.withPhase(this) : componentFactory;
	}

	protected abstract void filter(MutableMapCollection properties, ConnectionSpec connectionDescription);

	/**
	 * DEFAULT_FILTER keeps properties whose code has bit 1 or 4, ALT_FILTER those with bit 1 or 2.
	 */
	public static final PropertyMapper DEFAULT_FILTER = new MaskPropertyMapper(true, 0, 5, -1);
	public static final PropertyMapper ALT_FILTER = new MaskPropertyMapper(true, 0, 3, -1);
}
