package prirono.platform.android.dalvik;

import prirono.SyncTsComponent;
import prirono.TaskRunner;
import prirono.p.android.OctoLogMessageReceiver;

public final class PrironoClientCreator {
	
	/** Creates an Prirono Client instance, without log message printing.
	 *  The client is started on a component of its own.
	 * 
	 *  @param dataDir The directory holding the native Prirono client files.
	 *  @param completionHandler A method to call when the client has reported its port.
	 *  @param s A status service providing info about current connectivity.
	 */
	public static PrironoClientIntf get(String dataDir, Runnable completionHandler,
	                                      NetworkStatusService s) {		
		// A receiver that drops messages, so that logReceiver is never null on this path.
		return get(dataDir, completionHandler, s, new OctoLogMessageReceiver() {
			@Override
			public void log(String id, String msg) {
				// log messages are dropped
			}
		});
	}	

	/** Creates an Prirono Client instance.
	 * The client is started on a component of its own.
	 * 
	 * @param dataDir The directory holding the native Prirono client files.
	 * @param completionHandler A method to call when the client has reported its port.
	 * @param s A status service providing info about current connectivity.
	 * @param logReceiver callback for receiving log messages.
	 * @return an instance of the client.
	 */
	public static PrironoClientIntf get(String dataDir, Runnable completionHandler,
	                                      NetworkStatusService s, OctoLogMessageReceiver logReceiver) {	
	    // Each client gets its own component on the default TaskRunner.
	    final SyncTsComponent c = SyncTsComponent.createDefault(TaskRunner.getDefault(), "dser", 128);
	    final DalvikPrironoClient res;
	    res = new DalvikPrironoClient(c, dataDir, completionHandler, s, logReceiver);
	    // start runs after construction because the client needs the component in its
	    // constructor; this leaves a cycle between the two.
	    c.start(res);
		return res;
	}
}
