/*
 * Runnable that StreamSession schedules to call retryNewSession again once ten seconds have passed
 * since its last new session.
 */
package prirono.session;

public class SessionRetryTask implements Runnable {
	final StreamSession owner;

	SessionRetryTask(StreamSession streamSession) {
		this.owner=streamSession;
	}

	@Override
	public void run() {
		owner.retryNewSession();
	}
;

};
