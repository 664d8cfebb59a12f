/*
 * Adapts a session StreamPlayer to the StringAcceptor interface, keeping that player as owner.
 */
package prirono.session;

import prirono.StringAcceptor;

public class PlayerListenerAdapter implements StringAcceptor{
	final StreamPlayer owner;

	PlayerListenerAdapter(StreamPlayer streamPlayer) {
		this.owner = streamPlayer;
	}

	@Override
	public void accept(String x) {
	}

}
