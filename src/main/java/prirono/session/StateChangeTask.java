/*
 * When run, sets the owner's superclass status to 5.
 */
package prirono.session;

public class StateChangeTask implements Runnable {
	final StreamSession owner;

	StateChangeTask(StreamSession session) {
		this.owner = session;
	}

	@Override
	public void run() {
		StreamSession.getSuperClass(this.owner).setStatus((byte) 5);
	}
}
