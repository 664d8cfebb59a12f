package prirono.session;

/**
 * Runnable that starts playback at position 0 with the flag false.
 */
public class PlayStarter implements Runnable {
	final QosStatistic session;

	PlayStarter(QosStatistic par) {
		this.session = par;
	}

	@Override
	public void run() {
		QosStatistic.startPlay(this.session, 0L, false);
	}
}
