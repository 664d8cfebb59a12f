package prirono;

/**
 * A prefix client on the accepting side: the connections that arrive with its prefix are handed to
 * it on its component.
 */
public abstract class SubportListener implements PrefixClient, ChannelHandler {
	/** The component the connections are moved to. */
	public final SyncTsComponent handler;

	protected SubportListener(SyncTsComponent handler) {
		this.handler = handler;
	}
}
