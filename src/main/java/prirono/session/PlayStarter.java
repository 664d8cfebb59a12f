package prirono.session;

/**
 * Runnable that retries a qosupdate2 message held back by the report interval.
 */
public class PlayStarter implements Runnable {
	final QosStatistic session;

	PlayStarter(QosStatistic par) {
		this.session = par;
	}

	@Override
	public void run() {
		QosStatistic.sendQosUpdateOf(this.session, 0L, false);
	}
}
