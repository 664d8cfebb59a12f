package prirono;

public abstract class AttemptBase extends ScheduledTask {
	public AttemptBase(SyncTsComponent component) {
		super(component);
	}
}
