/*
 * Turns onClose into a plain STOP message, so stopping is customised through onMessage.
 */
package prirono;

public abstract class ShutdownChild extends StatusHolder implements EventListener {
	@Override
    public final void onClose() {
        onMessage(StopReason.STOP);
    }
}
