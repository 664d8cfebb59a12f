/*
 * Deferred task that logs a message and then applies one open attribute name/value pair to the
 * player of the owning StreamManager when it runs.
 */
package prirono.session;

public class SetAttributeTask implements Runnable {
	final StreamManager owner;

	private final String name;
	private final String value;

	SetAttributeTask(StreamManager test, String name, String value) {
		this.owner=test;
		this.name=name;
		this.value=value;
	}

	@Override
	public void run() {
		StreamManager.playerOf(owner).log("Setting open attribute "+name+" to "+value,15,StreamManager.logTagOf(owner));
		StreamManager.playerOf(owner).setOpenAttribute(name, value);
	}
}
