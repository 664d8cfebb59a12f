/*
 * Callback that is handed a StopReason through accept.
 */
package prirono;

public interface EventHandler {

	void accept(StopReason reason);
}
