/*
 * Callback with no arguments and no result, invoked through perform.
 */
package prirono;

public interface Action {
	void perform();
}
