/*
 * AddressProperty whose accepts test passes only NamedItem instances, so null is rejected.
 */
package prirono;

import prirono.util.NamedItem;

public class SelectorFilter extends AddressProperty {

	SelectorFilter(String shortName, int mark) {
		super(shortName, mark);
	}

	@Override
	public boolean accepts(Object selector) {
		return selector instanceof NamedItem;
	}

}
