package prirono.session;

/**
 * Starts a connection for the session connector's owner with the given url and port.
 */
public class PullStartTask implements Runnable{
	final SessionConnector owner;
	private final String url;
	private final int port;	
	
	@Override
	public void run() {
		// The connected flag is set before connecting, so any later run for the same owner does
		// nothing.
		if (!SessionConnector.isConnected(owner)){
			SessionConnector.setConnected(owner, true);
			PrironoConnection.setConnecting( SessionConnector.getOwner(owner), false );
			PrironoConnection.connect( SessionConnector.getOwner(owner), url, port);
		}
	}
	/**
	 * @param url url to connect to
	 * @param port port to connect to
	 */
	PullStartTask(SessionConnector owner, String url, int port) {
		this.owner = owner;
		
		this.url = url;
		this.port = port;
	}
}
