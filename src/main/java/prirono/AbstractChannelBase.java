package prirono;

public abstract class AbstractChannelBase extends ChannelComponent implements ConnectionHandle {

	/**
	 * Shared flag instance that does nothing.
	 */
	public static final Flag NO_OP = new NoOpFlag();
}
