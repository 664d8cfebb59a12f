/*
 * Receives completion, either plainly through finish or with a CodedValue.
 */
package prirono;

public interface StatusListener {
	void finish();

	void finishWith(CodedValue value);
}
