/*
 * Deferred task that passes a validation method and secret to the player of the owning
 * StreamManager when it runs, logging a message that omits both values.
 */
package prirono.session;

public class SetValidationTask implements Runnable {
	final StreamManager owner;

	private final String method;
	private final String secret;

	SetValidationTask(StreamManager test, String method, String secret) {
		this.owner = test;
		this.method = method;
		this.secret = secret;
	}

	@Override
	public void run() {
		StreamManager.playerOf(owner).log("Setting player validation method and secret. ", 15, StreamManager.logTagOf(owner));
		StreamManager.playerOf(owner).setValidation(method, secret);
	}

};
