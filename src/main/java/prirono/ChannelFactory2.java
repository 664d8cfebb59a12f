/*
 * Factory contract that builds a SocketEndpoint for a given SyncTsComponent.
 */
package prirono;

public interface ChannelFactory2 {
	public SocketEndpoint createChannel(SyncTsComponent graph);
}
