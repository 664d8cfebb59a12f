/*
 * AddressProperty that applies only to Connector instances and never to null.
 */
package prirono;

public class SelectorFilterTwo extends AddressProperty {

	SelectorFilterTwo(String shortName, int mark) {
		super(shortName, mark);
	}

	@Override
	public boolean appliesTo(ConnectionSpec add) {
		return add instanceof Connector;
	}

}
