package prirono.platform.android.dalvik;

/**
 * API for contacting the OS Prirono Client.
 */
public interface PrironoClientIntf {
	/**
	 * Interface fields are implicitly public static final. These are the status() return codes.
	 */
	final int OCI_RUNNING_OK = 0;
	final int OCI_SHUTDOWN_OK  = 1;
	final int OCI_SHUTDOWN_ERROR  = 2;

	/** Starts the prirono client. 
	 */ 
	public void start();
	
	/** Get the client status.
	 * @return 0 while running.   
	 *         1 if shutdown has completed.
	 *         2 if shutdown has completed with error condition.
	 */
	public int status();
	
	/** Gets the port to contact the OC proxy at.
	 * 
	 * @return The port used by the Prirono proxy.
	 */
	public int getOsaPort();
	
	/** Sets a handler to be called on completion.
	 * @param r The Runnable to call when the event occurs.
	 */
	public void registerCompletionHandler(Runnable r);
	
	/** Stops the octoclient. 
	 *  Returns quickly, e.g. this thread is not blocked.
         */
	public void signalAndStopMT(String reason);
}
