/*
 * Callback interface for a message that carries a StopReason, and for closing.
 */
package prirono;

public interface EventListener {
	public void onMessage(StopReason reason);

	public void onClose();
}
