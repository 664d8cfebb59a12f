/*
 * When run, logs and asks the StreamManager's player to do app validation with the stored app id,
 * which sets the method and vvalue app parameters.
 */
package prirono.session;

public class AppValidationTask implements Runnable {
	final StreamManager controller;
	private final String appId;

	@Override
	public void run() {
		StreamManager.playerOf(controller).log("Setting app validation. ",15, StreamManager.logTagOf(controller));
		StreamManager.playerOf(controller).doAppValidation(this.appId);
	}

	AppValidationTask(StreamManager manager, String AppId) {
		this.controller = manager;
		this.appId = AppId;
	}
}
