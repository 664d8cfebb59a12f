package prirono;

/**
 * A channel whose running state can be asked.
 */
public interface EssentialChildIface extends Channel2 {
	boolean isRunning();
}
