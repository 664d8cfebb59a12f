/*
 * Runnable that makes its play session retry releasing the next pending url.
 */
package prirono.session;

public class ReleaseUrlTask implements Runnable {

	final PlaySession session;

	ReleaseUrlTask(PlaySession session) {
		this.session = session;
	}

	@Override
	public void run() {
		PlaySession.tryReleaseOf(this.session);
	}
}
