package prirono.osa2.android;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;

/**
 * Static entry point. The PrironoSystem constructor, setServer and shutdown are protected, so
 * callers outside the package reach them through here.
 */
public final class AndroidPrironoCreator {

	public static void setPort( PrironoSystem system, String name, int port ){
		system.setServer( name, port );
	}

	public static void close( PrironoSystem system, Runnable w_runAfterCompletion ){
		system.shutdown( w_runAfterCompletion );
	}	

	public static PrironoSystem create(PrironoLauncher launcher, Runnable onClose, HashMap playerAttributes, ProblemListener problemListener, boolean consoleEnabled, String logPath, String appKey ){
		return new PrironoSystem(launcher, onClose, playerAttributes, problemListener, consoleEnabled, logPath, appKey);
	}
}
