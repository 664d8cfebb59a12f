/*
 * Property mapper whose filter judges each property by its code against three bit masks fixed at
 * construction.
 */
package prirono;

import prirono.collections.util.MMapIterator;
import prirono.collections.util.MutableMapCollection;

/**
 * A property mapper which filters out or retains a property according to the
 * presence of bits set in flag fields.
 */
public final class MaskPropertyMapper extends PropertyMapper {
	public MaskPropertyMapper(boolean enabled, int requiredMask,
			int optionalMask, int excludedMask) {
		super(enabled);
		this.requiredMask = requiredMask;
		this.optionalMask = optionalMask;
		this.excludedMask = excludedMask;
		// Required and optional bits must lie within excludedMask, which holds every bit a kept
		// code may carry.
		Assert.throwIfFalse(
				((requiredMask | optionalMask | excludedMask)) == excludedMask,
				"prirono.socket3.properties.PropertyMapper.java(PropertyMapper.java:185)");
	}

	@Override
	protected void filter(MutableMapCollection map,
			ConnectionSpec spec) {
		MMapIterator iterator = map.mapIterator();
		while (iterator.advance()) {
			AddressProperty property = (AddressProperty) iterator
					.key();
			int code = property.code;
			// A property passes only with all required bits, at least one optional bit and no bit
			// outside excludedMask; with DEFAULT_FILTER (0, 5, -1) code 0x24 passes and 0x22 goes
			// to iterator.previous().
			if ((code & this.requiredMask) != this.requiredMask
					|| (code & this.optionalMask) == 0
					|| ((code | this.excludedMask) != this.excludedMask))
				iterator.previous();

		}
	}

	private final int requiredMask;
	private final int optionalMask;
	private final int excludedMask;
}
