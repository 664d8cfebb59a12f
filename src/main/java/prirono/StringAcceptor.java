/*
 * Callback that receives a single String value on each call.
 */
package prirono;

public interface StringAcceptor {
	void accept(String value);
}
