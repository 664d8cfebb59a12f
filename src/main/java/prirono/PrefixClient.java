package prirono;

/**
 * A user of stream prefixes on a shared endpoint, told how its registration with a
 * PrefixDispatcher goes.
 */
public interface PrefixClient {
	/**
	 * The prefixes are bound on the dispatcher's endpoint.
	 */
	void onBound(PrefixDispatcher dispatcher, String kind, ComponentFactory endpoint);

	/**
	 * Gives the task that releases the bound prefixes; the client runs it when it is done.
	 */
	void onComplete(Runnable release);

	void onFailure(int code, String message);

	/**
	 * The dispatcher shut down with the given reason.
	 */
	void onParentShutdown(Keyed reason);
}
