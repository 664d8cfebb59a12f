/*
 * Combines Startable2 and Channel2 and redeclares start.
 */
package prirono;

public interface Startable extends Startable2, Channel2 {
	@Override
	void start();
}
